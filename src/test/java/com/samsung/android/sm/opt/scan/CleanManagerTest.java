/*
 * Drives CleanManager through a full scan and then a clean, and watches it only through its three
 * callback interfaces. Each interface is backed by a dynamic proxy that appends a readable record
 * of every call to a shared list. The tests poll that list with OptTestDevice.await because the
 * callbacks arrive asynchronously. The first test sets up a cached game and a low battery, then
 * checks the scan results and that cleaning deletes the cache. The second checks that a scan still
 * completes after the app lock preference is turned off between two scans.
 */
package com.samsung.android.sm.opt.scan;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.preference.PreferenceManager;

import com.samsung.android.sm.opt.OptTestDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = OptTestDevice.ProcessMemory.class)
public class CleanManagerTest {
    // The callbacks come from several threads.
    final List<String> calls = new CopyOnWriteArrayList<>();

    <T> T record(Class<T> type) {
        // Builds a stub that implements the given interface; every method call is logged as
        // "name[args]" and returns null, so onBatteryScanComplete(3) is recorded as
        // "onBatteryScanComplete[3]".
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type},
                (proxy, method, args) -> {
                    // A call without arguments gives a null args array and is logged as the bare
                    // method name, as with "onSimpleCleanComplete2".
                    calls.add(method.getName() + (args == null ? "" : Arrays.toString(args)));
                    return null;
                }));
    }

    @Test
    public void scoreScanThenCleanFreesRamAndJunk() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        OptTestDevice.reset();
        OptTestDevice.installCleaner(app);
        File cache = OptTestDevice.appCache(app, "com.example.game", 300_000);
        OptTestDevice.runCachedGame(app);
        // A level of 15 on a scale of 100 makes the sticky battery level 15 %.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 15).putExtra(BatteryManager.EXTRA_SCALE, 100));

        CleanManager manager = new CleanManager(app, record(CleanManager.OptimizeListener.class),
                record(CleanManager.QuickCleanCallback.class), record(CleanManager.CleanCallback.class));
        manager.startScan(false, 0);
        // 15 % battery without power saving earns its 3 points; no clean yet: 4 periods of 5.
        List<String> scanned = Arrays.asList("onBatteryScanComplete[3]",
                "onRomScanComplete[0, 300000]", "onDramaticScanComplete[20]", "onSimpleScanComplete[0]");
        // The assert repeats the check, so the test fails if await returned before every expected
        // callback had arrived.
        OptTestDevice.await(() -> calls.containsAll(scanned));
        assertTrue(calls.containsAll(scanned));

        manager.startClean(false);
        // The clean callbacks repeat the scan figures: 300000 bytes of junk and the same 20 that
        // the dramatic scan reported.
        List<String> cleaned = Arrays.asList("onRomCleanComplete2[0, 300000]",
                "onDramaticCleanComplete2[20]", "onSimpleCleanComplete2");
        OptTestDevice.await(() -> calls.containsAll(cleaned));
        assertTrue(calls.containsAll(cleaned));
        // The cache file written by appCache must be gone after the clean.
        assertFalse(cache.exists());
    }

    /** A scan without the VIP and app lock steps completes after one that ran them. */
    @Test
    public void scanSkippingAnOptionalStepOfThePreviousScanStillCompletes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        OptTestDevice.reset();
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));
        CleanManager manager = new CleanManager(app, record(CleanManager.OptimizeListener.class),
                record(CleanManager.QuickCleanCallback.class), record(CleanManager.CleanCallback.class));
        // commit() writes synchronously, so the preference is in place before startScan reads it.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("scan_harass_applock", true).commit();
        manager.startScan(false, 2);
        OptTestDevice.await(() -> calls.contains("onSimpleScanComplete[2]"));
        // Passing calls.toString() as the failure message lists every callback that was recorded.
        assertTrue(calls.toString(), calls.contains("onSimpleScanComplete[2]"));

        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("scan_harass_applock", false).commit();
        // Cleared so that the first scan's callback cannot satisfy the second wait.
        calls.clear();
        manager.startScan(false, 2);
        OptTestDevice.await(() -> calls.contains("onSimpleScanComplete[2]"));
        assertTrue(calls.toString(), calls.contains("onSimpleScanComplete[2]"));
    }
}
