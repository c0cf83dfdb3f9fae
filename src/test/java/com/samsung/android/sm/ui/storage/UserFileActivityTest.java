/*
 * Drives the phone user-file screen against seeded media rows and fake apps. It checks the size
 * each category shows and where a tap on a category leads. Media files come from TestMediaStore
 * and apps from StorageTestApps. Some sizes are computed after the screen is set up, so the tests
 * poll until those entries stop reading "0 B" before they compare.
 */
package com.samsung.android.sm.ui.storage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.samsung.android.sm.R;
import com.samsung.android.sm.opt.OptTestDevice;
import com.samsung.android.sm.opt.storage.CategoryItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserFileActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void fiveCategoriesWithTheirSizesAndEachOpensItsList() throws Exception {
        TestMediaStore.install();
        TestMediaStore.add(app, "DCIM/a.jpg", 1_000_000, "image/jpeg");
        TestMediaStore.add(app, "Movies/b.mp4", 2_000_000, "video/mp4");
        TestMediaStore.add(app, "Music/c.mp3", 3_000_000, "audio/mpeg");
        TestMediaStore.add(app, "Documents/d.pdf", 4_000, "application/pdf");
        // The two apps' code sizes add up to the apps total: 5,000,000 + 1,000,000 bytes reads as
        // 6.00 MB.
        StorageTestApps.install(app, "com.example.big", 5_000_000);
        StorageTestApps.install(app, "com.example.small", 1_000_000);

        Activity activity = Robolectric.buildActivity(UserFileActivity.class,
                new Intent(app, UserFileActivity.class)).setup().get();
        ListView list = activity.findViewById(R.id.user_category_list_view);
        ListAdapter adapter = list.getAdapter();
        // The wait covers the apps and documents entries at positions 3 and 4; all five sizes are
        // read only after both have left "0 B".
        OptTestDevice.await(() -> !"0 B".equals(((CategoryItem) adapter.getItem(3)).getSize())
                && !"0 B".equals(((CategoryItem) adapter.getItem(4)).getSize()));
        String[] sizes = new String[5];
        for (int i = 0; i < 5; i++) {
            sizes[i] = ((CategoryItem) adapter.getItem(i)).getSize();
        }
        // The order is images, video, audio, apps, documents. Sizes use units of 1,000 bytes, so
        // 4,000 bytes reads 4.00 kB and 1,000,000 reads 1.00 MB.
        assertEquals("1.00 MB, 2.00 MB, 3.00 MB, 6.00 MB, 4.00 kB", String.join(", ", sizes));

        // Images open DCMImageActivity. Apps, at position 3, open the shared detail activity with
        // user_file_type 3.
        list.performItemClick(null, 0, 0);
        Intent images = shadowOf(activity).getNextStartedActivity();
        assertEquals(DCMImageActivity.class.getName(), images.getComponent().getClassName());
        list.performItemClick(null, 3, 3);
        Intent apps = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserFileDetailActivity.class.getName(), apps.getComponent().getClassName());
        assertEquals(3, apps.getIntExtra("user_file_type", -1));
    }

    /** An app whose process is named other than its package still counts in the apps category. */
    @Test
    public void theAppsCategoryCountsAnAppWhoseProcessIsNamedOtherwise() throws Exception {
        TestMediaStore.install();
        StorageTestApps.install(app, "com.example.player", 3_000_000);
        // Renamed after install, so the package keeps its name while its process name differs. The
        // apps category must still count its 3,000,000-byte code size.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo("com.example.player")
                .applicationInfo.processName = "com.example.player:remote";

        Activity activity = Robolectric.buildActivity(UserFileActivity.class,
                new Intent(app, UserFileActivity.class)).setup().get();
        ListAdapter adapter = ((ListView) activity.findViewById(R.id.user_category_list_view)).getAdapter();
        OptTestDevice.await(() -> !"0 B".equals(((CategoryItem) adapter.getItem(3)).getSize()));
        assertEquals("3.00 MB", ((CategoryItem) adapter.getItem(3)).getSize());
    }
}
