/*
 * Tests call device to fix what the simulated phone reports for its data partition and RAM, text
 * to read back what a widget shows, and forget after each test. The last step matters because
 * cached singletons would otherwise carry one test's application or database into the next.
 */
package com.samsung.android.sm.widgetapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import org.robolectric.shadows.ShadowStatFs;

/** The host's part for the widget tests: the device's storage and memory, and reading a widget. */
public class WidgetTestDevice {
    /** A data partition of 4000 MB and 4096 MB of RAM, with the given percents free. */
    public static void device(Context context, int storageFreePercent, int ramFreePercent) {
        // Free and available blocks are both set to the percent times 10,000, out of 1,000,000, so
        // the percent maps exactly: 25 gives 250,000 blocks, a quarter free. A value above 100
        // would report more free blocks than there are in total.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1_000_000, storageFreePercent * 10_000,
                storageFreePercent * 10_000);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // The L keeps the shift in long arithmetic: in int, 4096 << 20 is 2^32, which wraps to 0.
        memory.totalMem = 4096L << 20;
        // Multiplying before dividing keeps precision: 40 gives 4,294,967,296 × 40 / 100 =
        // 1,717,986,918 bytes, with the fraction truncated.
        memory.availMem = memory.totalMem * ramFreePercent / 100;
        // The ActivityManager that the context hands out then reports exactly these totals to
        // anything that asks for memory info.
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
    }

    public static String text(View root, int id) {
        // Throws if the id is not in the view tree, since findViewById gives null, or if the view
        // found is not a TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Forgets what the optimiser's engine and the database helper keep from this test's device:
     * both keep the application, and the database, that they are first given.
     */
    public static void forget() {
        com.samsung.android.sm.opt.OptTestDevice.reset();
        // Clears the private static field by its name through reflection, so renaming that field
        // makes every test's teardown throw.
        org.robolectric.util.ReflectionHelpers.setStaticField(
                com.samsung.android.sm.database.SmDatabaseHelper.class, "instance", null);
    }
}
