/*
 * Checks JunkScanner end to end. A scan over an app cache, a leftover folder and a temporary
 * download folder reports their total and sorts them into three item lists. The clean that follows
 * deletes all three and reports the same total. The listener writes into fields that start at -1,
 * so polling can tell "not called yet" from a real size of 0.
 */
package com.samsung.android.sm.opt.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.os.Environment;

import com.samsung.android.sm.opt.OptTestDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class JunkScannerTest {
    long scanned = -1;
    long cleaned = -1;

    @Test
    public void scanFindsTheCleanersJunkAndCleanRemovesIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        OptTestDevice.reset();
        OptTestDevice.installCleaner(app);
        File cache = OptTestDevice.appCache(app, "com.example.game", 300_000);
        File leftover = OptTestDevice.leftover("com.example.gone", 200_000);
        File temp = new File(Environment.getExternalStorageDirectory(), "Download/.tmp");
        OptTestDevice.write(new File(temp, "part1"), 100_000);

        JunkScanner scanner = new JunkScanner(app);
        JunkScanner.CleanListener listener = new JunkScanner.CleanListener() {
            public void onScanComplete(long size, boolean autoClean) { scanned = size; }
            public void onCleanComplete(long size) { cleaned = size; }
        };
        scanner.startScan(listener, 4096);
        OptTestDevice.await(() -> scanned >= 0);
        // 300000 bytes of cache plus 200000 of leftover plus 100000 of temporary files make 600000
        // bytes.
        assertEquals(600_000, scanned);
        assertEquals(1, scanner.getCacheItems().size());
        assertEquals(1, scanner.getSystemCacheItems().size());
        assertEquals(1, scanner.getResidualItems().size());

        scanner.cleanJunkFiles();
        OptTestDevice.await(() -> cleaned >= 0);
        assertEquals(600_000, cleaned);
        assertFalse(cache.exists() || leftover.exists() || temp.exists());

        // Within three minutes of the last scan or clean its result is reported, with no new scan.
        OptTestDevice.leftover("com.example.old", 50_000);
        scanner.startScan(listener, 4096);
        // There is no await here, so the repeated scan must report at once. The 50000-byte
        // leftover added since is not counted, and the size is the 0 left by the clean.
        assertEquals(0, scanned);
    }
}
