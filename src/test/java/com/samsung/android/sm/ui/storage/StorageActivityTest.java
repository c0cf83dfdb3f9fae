/*
 * Checks that the storage overview shows the disk totals and the junk size, and that its clean
 * button deletes the junk and updates the summary. The `resolve` helper turns the storage action
 * into an explicit intent and is shared by the other storage tests. ShadowStatFs numbers are
 * blocks of 4,096 bytes, so the expected texts are block counts times 4,096 in decimal megabytes.
 */
package com.samsung.android.sm.ui.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.samsung.android.sm.R;
import com.samsung.android.sm.opt.OptTestDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StorageActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    static Intent resolve(Application app, Intent intent) {
        // Resolves the implicit action to the activity declared for it; if nothing matches,
        // `resolveActivity` returns null and this throws.
        return intent.setClassName(app, app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
    }

    @Test
    public void overviewShowsTheDeviceSizesAndCleanRemovesTheJunk() throws Exception {
        OptTestDevice.reset();
        OptTestDevice.installCleaner(app);
        // 10,000 blocks give "Total 40.96 MB" (40,960,000 bytes) and 2,500 available blocks give
        // "10.24 MB available" (10,240,000 bytes).
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 10000, 3000, 2500);
        File cache = OptTestDevice.appCache(app, "com.example.game", 3_000_000);

        Activity activity = Robolectric.buildActivity(StorageActivity.class,
                resolve(app, new Intent("com.samsung.android.sm.ACTION_STORAGE"))).setup().get();
        TextView junk = activity.findViewById(R.id.occupied_cache);
        // The junk scan runs in the background, so the label is polled until it shows a size.
        OptTestDevice.await(() -> junk.getText().toString().contains("MB"));
        assertEquals("Unnecessary data 3.00 MB", junk.getText().toString());
        assertEquals("Total 40.96 MB", ((TextView) activity.findViewById(R.id.total_storage)).getText().toString());
        assertEquals("10.24 MB available", ((TextView) activity.findViewById(R.id.storage_free)).getText().toString());

        activity.findViewById(R.id.cache_clean).performClick();
        OptTestDevice.await(() -> !cache.exists());
        assertFalse(cache.exists());
        // The disk now has the cleared space free; the end of the clean shows it by itself.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 10000, 3732, 3232);
        // The screen refreshes the disk figures on its own when the clean ends, so no action is
        // needed from the test.
        OptTestDevice.await(() -> junk.getText().toString().endsWith(" 0 B"));
        assertEquals("Unnecessary data 0 B", junk.getText().toString());
        assertEquals("13.24 MB available", ((TextView) activity.findViewById(R.id.storage_free)).getText().toString());
        assertEquals("3.00 MB cleared", ((TextView) activity.findViewById(R.id.cache_summary)).getText().toString());
    }
}
