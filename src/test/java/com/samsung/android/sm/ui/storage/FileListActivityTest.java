/*
 * Checks that the junk list reached from the storage screen deletes only the rows the user picked.
 * Two app caches of 2,000,000 bytes each are seeded and given icons. The storage screen's
 * file-list button must start `FileListActivity`, which the test then builds. The test deselects
 * everything, picks the row whose package is `com.example.one`, clears, and expects that cache
 * gone, the other kept and one row fewer.
 */
package com.samsung.android.sm.ui.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.samsung.android.sm.R;
import com.samsung.android.sm.opt.OptTestDevice;
import com.samsung.android.sm.opt.storage.JunkItem2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FileListActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void theSelectedJunkIsDeletedAndTheRestStays() throws Exception {
        OptTestDevice.reset();
        OptTestDevice.installCleaner(app);
        File first = OptTestDevice.appCache(app, "com.example.one", 2_000_000);
        File second = OptTestDevice.appCache(app, "com.example.two", 2_000_000);
        shadowOf(app.getPackageManager()).setApplicationIcon("com.example.one", new ColorDrawable(Color.RED));
        shadowOf(app.getPackageManager()).setApplicationIcon("com.example.two", new ColorDrawable(Color.BLUE));

        Activity storage = Robolectric.buildActivity(StorageActivity.class,
                StorageActivityTest.resolve(app, new Intent("com.samsung.android.sm.ACTION_STORAGE"))).setup().get();
        storage.findViewById(R.id.file_list).performClick();
        Intent next = shadowOf(storage).getNextStartedActivity();
        assertEquals(FileListActivity.class.getName(), next.getComponent().getClassName());

        // `OptTestDevice` is reset a second time after the storage screen and before
        // `FileListActivity` scans.
        OptTestDevice.reset();
        Activity activity = Robolectric.buildActivity(FileListActivity.class, next).setup().get();
        ListView list = activity.findViewById(R.id.junklist);
        // The list settles at three rows, which includes the two app caches.
        OptTestDevice.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        View bar = activity.getActionBar().getCustomView();
        CheckBox all = bar.findViewById(R.id.checkboxSelectAll);
        // Everything is deselected, then the first app's row is picked.
        all.setChecked(true);
        // The box is first set checked so this click turns it off, which deselects every row.
        all.performClick();
        // 360dp × 640dp at xhdpi (2×) is 720 × 1280 px. Laying the list out at that size creates
        // its child views so `getChildAt` can return them.
        list.measure(0, 0);
        list.layout(0, 0, 720, 1280);
        int row = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if ("com.example.one".equals(((JunkItem2) list.getAdapter().getItem(i)).getPackageName())) {
                row = i;
            }
        }
        // If no row matched, `row` stays -1, `getChildAt` returns null and the click throws.
        list.getChildAt(row).performClick();
        bar.findViewById(R.id.btnClearOption).performClick();
        OptTestDevice.await(() -> !first.exists());
        assertFalse(first.exists());
        assertTrue(second.exists());
        // After the clear, one of the three rows is gone.
        assertEquals(2, list.getAdapter().getCount());
    }
}
