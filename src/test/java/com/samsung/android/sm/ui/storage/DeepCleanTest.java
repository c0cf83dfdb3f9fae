/*
 * Exercises the storage detail screens while the `chn.storage.deap_clean` system property is set.
 * Each test seeds files or apps and opens a screen built by Robolectric. It waits on
 * `OptTestDevice.await` for the background scan to fill the list, then selects a row, presses
 * delete, confirms through `MediaListsTest.confirm` and checks that the file, the media store row
 * or the package is gone. Three paths are covered: large videos under a size filter, the
 * unused-apps category reached from the storage screen, and package files grouped by install
 * state.
 */
package com.samsung.android.sm.ui.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupMenu;

import com.samsung.android.sm.R;
import com.samsung.android.sm.opt.OptTestDevice;
import com.samsung.android.sm.opt.storage.CategoryItem;
import com.samsung.android.sm.opt.storage.scan.AppUsageEntry;
import com.samsung.android.sm.ui.storage.category.CleanFileDetailActivity;
import com.samsung.android.sm.ui.storage.category.LargeFileDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DeepCleanTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void deepClean() {
        // Set before each test so the screens read it when they are created; every test here
        // depends on it.
        System.setProperty("chn.storage.deap_clean", "1");
        TestMediaStore.install();
    }

    @After
    public void plain() {
        // Cleared after each test so tests in other classes run without the property.
        System.clearProperty("chn.storage.deap_clean");
    }

    /**
     * Reads the size text of a category row. It throws `ClassCastException` if the item at that
     * position is not a `CategoryItem`.
     */
    static String size(ListAdapter adapter, int row) {
        return ((CategoryItem) adapter.getItem(row)).getSize();
    }

    @Test
    public void largeFilesFollowTheSizeFilterAndAreDeleted() throws Exception {
        TestMediaStore.add(app, "Movies/big.mp4", 6_000_000, "video/mp4");
        File huge = TestMediaStore.add(app, "Movies/huge.mp4", 12_000_000, "video/mp4");
        TestMediaStore.add(app, "Movies/small.mp4", 1_000_000, "video/mp4");
        Activity activity = Robolectric.buildActivity(CleanFileDetailActivity.class,
                new Intent(app, CleanFileDetailActivity.class).putExtra("user_file_type", 0)).setup().get();
        ListView types = activity.findViewById(R.id.user_category_list_view);
        // Row 1 holds the large-file count. Under the starting filter the 6,000,000 and 12,000,000
        // byte videos count and the 1,000,000 byte one does not, so the row reads "2 files" once
        // the background scan ends.
        OptTestDevice.await(() -> "2 files".equals(size(types.getAdapter(), 1)));
        assertEquals("2 files", size(types.getAdapter(), 1));

        // The size filter: 10 MB.
        activity.getActionBar().getCustomView().findViewById(R.id.menu_more).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The popup's listener is called directly with the large-size item, which is what a tap on
        // that menu entry would do.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.large_size_item));
        // Idling the main looper lets the options dialog be shown before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        ListView options = ((AlertDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.menu_dialog_item);
        // Option 1 is stored as 10,485,760 bytes (10 × 1024 × 1024). That leaves only the
        // 12,000,000 byte video above it; the 6,000,000 byte one falls below, so the count drops
        // to "1 files".
        options.performItemClick(null, 1, 1);
        assertEquals(10_485_760L, Settings.System.getLong(app.getContentResolver(), "large_file_filter_size"));
        OptTestDevice.await(() -> "1 files".equals(size(types.getAdapter(), 1)));
        assertEquals("1 files", size(types.getAdapter(), 1));

        // The videos above it: the one left is selected and deleted.
        types.performItemClick(null, 1, 1);
        Intent videos = shadowOf(activity).getNextStartedActivity();
        assertEquals(LargeFileDetailActivity.class.getName(), videos.getComponent().getClassName());
        Activity detail = Robolectric.buildActivity(LargeFileDetailActivity.class, videos).setup().get();
        ListView list = detail.findViewById(R.id.list);
        // Only the 12,000,000 byte video passes the new filter, so the detail list settles at one
        // row.
        OptTestDevice.await(() -> list.getChildCount() == 1);
        list.getChildAt(0).findViewById(R.id.selection).performClick();
        detail.getActionBar().getCustomView().findViewById(R.id.btnDeleteOption).performClick();
        MediaListsTest.confirm();
        OptTestDevice.await(() -> !huge.exists());
        assertFalse(huge.exists());
        // Deletion removes the media store row as well as the file.
        assertEquals(0, TestMediaStore.count(app, huge.getPath()));
    }

    /** The app rows' package names, and the headers' titles. */
    static java.util.List<String> apps(ListAdapter adapter) {
        java.util.List<String> rows = new java.util.ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Every item must be an `AppUsageEntry`; any other adapter item fails the cast.
            AppUsageEntry entry = (AppUsageEntry) adapter.getItem(i);
            rows.add(entry.isExcluded() ? entry.getNote() : entry.getPackageName());
        }
        return rows;
    }

    @Test
    public void theStorageScreenListsTheCategoriesAndUnusedAppsAreUninstalled() throws Exception {
        // The 4,000,000 byte app later shows as "4.00 MB" on category row 2, which is decimal
        // megabytes.
        StorageTestApps.install(app, "com.example.unused", 4_000_000);
        OptTestDevice.reset();
        OptTestDevice.installCleaner(app);
        Activity storage = Robolectric.buildActivity(StorageActivity.class,
                StorageActivityTest.resolve(app, new Intent("com.samsung.android.sm.ACTION_STORAGE"))).setup().get();
        ListView categories = storage.findViewById(R.id.user_category_list_view);
        assertEquals(3, categories.getAdapter().getCount());
        OptTestDevice.await(() -> "4.00 MB".equals(size(categories.getAdapter(), 2)));
        assertEquals("4.00 MB", size(categories.getAdapter(), 2));

        categories.performItemClick(null, 2, 2);
        Intent unused = shadowOf(storage).getNextStartedActivity();
        assertEquals(CleanFileDetailActivity.class.getName(), unused.getComponent().getClassName());
        assertEquals(2, unused.getIntExtra("user_file_type", -1));

        Activity activity = Robolectric.buildActivity(CleanFileDetailActivity.class, unused).setup().get();
        ListView list = activity.findViewById(R.id.list);
        // Two rows: the "Unused apps" header and the one installed app.
        OptTestDevice.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals(java.util.List.of("Unused apps", "com.example.unused"), apps(list.getAdapter()));
        // Child 0 is the header, so child 1 is the app's row.
        list.getChildAt(1).findViewById(R.id.selection).performClick();
        activity.getActionBar().getCustomView().findViewById(R.id.btnDeleteOption).performClick();
        MediaListsTest.confirm();
        // The uninstall request is answered only when pending callbacks are run. Each poll runs
        // them and stops once a package is recorded as deleted.
        OptTestDevice.await(() -> {
            shadowOf(app.getPackageManager()).doPendingUninstallCallbacks();
            return !shadowOf(app.getPackageManager()).getDeletedPackages().isEmpty();
        });
        assertEquals(java.util.Set.of("com.example.unused"), shadowOf(app.getPackageManager()).getDeletedPackages());
    }

    @Test
    public void apkFilesAreGroupedByInstallAndDeleted() throws Exception {
        java.util.Properties config = new java.util.Properties();
        // Robolectric's test config names the resource apk of the app under test, which gives a
        // real package file to copy.
        config.load(getClass().getClassLoader().getResourceAsStream("com/android/tools/test_config.properties"));
        // The app's own package file: installed, at the same version.
        File apk = TestMediaStore.add(app, "Download/sm.apk", 0, "application/vnd.android.package-archive");
        java.nio.file.Files.copy(new File(config.getProperty("android_resource_apk")).toPath(), apk.toPath(),
                java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        Activity activity = Robolectric.buildActivity(CleanFileDetailActivity.class,
                new Intent(app, CleanFileDetailActivity.class).putExtra("user_file_type", 1)).setup().get();
        ListView list = activity.findViewById(R.id.list);
        OptTestDevice.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // Row 0 is the group header, whose extra marks the package as installed. Row 1 is the apk
        // itself.
        assertEquals("Installed", ((com.samsung.android.sm.opt.storage.scan.AppEntry) list.getAdapter().getItem(0)).getExtra());

        list.getChildAt(1).findViewById(R.id.selection).performClick();
        activity.getActionBar().getCustomView().findViewById(R.id.btnDeleteOption).performClick();
        MediaListsTest.confirm();
        OptTestDevice.await(() -> !apk.exists());
        assertFalse(apk.exists());
        assertEquals(0, TestMediaStore.count(app, apk.getPath()));
    }
}
