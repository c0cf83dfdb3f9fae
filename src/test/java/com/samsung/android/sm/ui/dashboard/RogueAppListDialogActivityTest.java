/*
 * Checks the battery draining app list dialog. The test inserts one power-consuming row, opens the
 * dialog through its action and reads its adapter directly. Tapping the row's remove button must
 * add the package to the excluded list, leave no battery packages and close the dialog.
 */
package com.samsung.android.sm.ui.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.samsung.android.sm.R;
import com.samsung.android.sm.base.SmContract;
import com.samsung.android.sm.base.SmDbManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RogueAppListDialogActivityTest {
    @Test
    public void listsBatteryDrainingAppAndIgnoreExcludesIt() {
        Context context = RuntimeEnvironment.getApplication();
        String pkg = context.getPackageName();
        ContentValues values = new ContentValues();
        // Uses the test app's own package, which is installed, so the row can show its label.
        values.put("package_name", pkg);
        values.put("battery", 12.5);
        context.getContentResolver().insert(SmContract.PowerConsumingPackage.CONTENT_URI, values);

        Intent intent = new Intent("com.samsung.android.sm.ACTION_ROGUE_DLG");
        assertEquals(RogueAppListDialogActivity.class.getName(),
                context.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        RogueAppListDialogActivity activity = Robolectric.buildActivity(RogueAppListDialogActivity.class, intent)
                .setup().get();

        // A parent for building rows without a list view.
        FrameLayout parent = new FrameLayout(activity);
        // Two entries: the header at position 0 and the app row at 1.
        assertEquals(2, activity.adapter.getCount());
        assertEquals(activity.getString(R.string.rogue_battery_draining_apps),
                ((TextView) activity.adapter.getView(0, null, parent).findViewById(R.id.rogue_header)).getText().toString());
        View row = activity.adapter.getView(1, null, parent);
        assertEquals("Device care", ((TextView) row.findViewById(R.id.rogue_app_label)).getText().toString());

        row.findViewById(R.id.rogue_app_remove).performClick();
        // After the tap the package is in the excluded set read with 1 and gone from the battery
        // list.
        assertTrue(SmDbManager.getExcludedPackages(context.getContentResolver(), 1).contains(pkg));
        assertTrue(SmDbManager.getBatteryPackages(context).isEmpty());
        assertTrue(activity.isFinishing());
    }
}
