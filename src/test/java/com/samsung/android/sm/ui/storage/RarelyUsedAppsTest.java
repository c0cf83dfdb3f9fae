/*
 * Checks that `UserFileDetailActivity` type 3 sorts apps by last use under section headers and
 * keeps the list current as apps go. Three apps are installed; two get monthly usage stats with a
 * last use two days ago and the third gets none. The list must show "Rarely used apps" with the
 * never-used app, then "Occasionally used apps". Uninstalling the never-used app through the
 * delete button, then broadcasting package removals, must leave only the occasional header and the
 * recent app.
 */
package com.samsung.android.sm.ui.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.samsung.android.sm.R;
import com.samsung.android.sm.opt.OptTestDevice;
import com.samsung.android.sm.opt.storage.JunkItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RarelyUsedAppsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The rows as "header" titles and package names. */
    static List<String> rows(ListAdapter adapter) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Every item is cast to `JunkItem`; headers are the items marked system, and their
            // category is the title.
            JunkItem item = (JunkItem) adapter.getItem(i);
            rows.add(item.isSystem() ? item.getCategory() : item.getLabel());
        }
        return rows;
    }

    @Test
    public void appsAreListedByLastUseAndUninstalledOrRemovedRowsGo() throws Exception {
        StorageTestApps.install(app, "com.example.never", 1_000_000);
        StorageTestApps.install(app, "com.example.recent", 2_000_000);
        StorageTestApps.install(app, "com.example.other", 3_000_000);
        long now = System.currentTimeMillis();
        ShadowUsageStatsManager usage = shadowOf((UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE));
        for (String pkg : new String[]{"com.example.recent", "com.example.other"}) {
            // 86,400,000 ms is one day, so each entry spans the last three days and was last used
            // two days ago. `com.example.never` gets no stats at all.
            usage.addUsageStats(UsageStatsManager.INTERVAL_MONTHLY, ShadowUsageStatsManager.UsageStatsBuilder.newBuilder()
                    .setPackageName(pkg).setFirstTimeStamp(now - 86_400_000L * 3).setLastTimeStamp(now)
                    .setLastTimeUsed(now - 86_400_000L * 2).build());
        }

        Activity activity = Robolectric.buildActivity(UserFileDetailActivity.class,
                new Intent(app, UserFileDetailActivity.class).putExtra("user_file_type", 3)).setup().get();
        ListView list = activity.findViewById(R.id.list);
        // Five rows: two headers and three apps. Only the first three positions are checked
        // because the order of the two used apps is not asserted.
        OptTestDevice.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 5);
        List<String> rows = rows(list.getAdapter());
        assertEquals("Rarely used apps", rows.get(0));
        assertEquals("com.example.never", rows.get(1));
        assertEquals("Occasionally used apps", rows.get(2));

        // Uninstall the never-used app through the package manager.
        list.getChildAt(1).findViewById(R.id.selection).performClick();
        activity.getActionBar().getCustomView().findViewById(R.id.btnDeleteOption).performClick();
        MediaListsTest.confirm();
        // The package manager answers the uninstall request once it has been made.
        OptTestDevice.await(() -> {
            shadowOf(app.getPackageManager()).doPendingUninstallCallbacks();
            return !shadowOf(app.getPackageManager()).getDeletedPackages().isEmpty();
        });
        // Idled so the list update after the uninstall is applied before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Set.of("com.example.never"), shadowOf(app.getPackageManager()).getDeletedPackages());
        assertFalse(rows(list.getAdapter()).contains("com.example.never"));

        // The package-removed broadcasts, for it and for an app removed elsewhere, take their
        // rows and the emptied header off the list.
        for (String pkg : new String[]{"com.example.never", "com.example.other"}) {
            app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + pkg)));
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("Occasionally used apps", "com.example.recent"), rows(list.getAdapter()));
    }
}
