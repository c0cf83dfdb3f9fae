/*
 * Tests the dashboard that the launcher opens. launch() fixes storage, memory and battery values
 * in the shadows, checks that the launcher intent maps to the dashboard, and starts it with a
 * one-second looper advance. Each test then reads the tiles, a tile's started intent, the tip card
 * or the result of optimizing. close() tears down the controller launch() set, so every test must
 * call launch(). installDrainer() adds one installed app with a power consumption row, which the
 * tip card and the optimize toast count.
 */
package com.samsung.android.sm.ui.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Looper;
import android.os.StatFs;
import android.view.View;
import android.widget.TextView;

import com.samsung.android.sm.R;
import com.samsung.android.sm.base.SmContract;
import com.samsung.android.sm.opt.OptTestDevice;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SmartManagerDashBoardActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by launch(); close() uses it without a null check.
     */
    private ActivityController<SmartManagerDashBoardActivity> controller;

    @After
    public void close() {
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        OptTestDevice.reset();
    }

    /** Starts what the launcher starts, on a battery at 57 percent. */
    private Activity launch() {
        // Registers 1000 blocks, 300 free and 250 available; the storage tile shows (1000 - 250) /
        // 1000 = 75%, so it goes by available blocks.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 300, 250);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // Shifting by 20 turns MiB into bytes: 4000 MiB total with 1200 available gives (4000 -
        // 1200) / 4000 = 70% on the RAM tile.
        memory.totalMem = 4000L << 20;
        memory.availMem = 1200L << 20;
        shadowOf((ActivityManager) app.getSystemService(Activity.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 57).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING));
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        assertEquals(SmartManagerDashBoardActivity.class.getName(),
                app.getPackageManager().resolveActivity(main, 0).activityInfo.name);
        controller = Robolectric.buildActivity(SmartManagerDashBoardActivity.class, main).setup();
        // Advances the main looper clock one second, so delayed startup work has run before the
        // tiles are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return controller.get();
    }

    /** An installed app that the battery check found draining. */
    private void installDrainer() {
        String drainerPackage = "com.example.dashboard.drainer";
        OptTestDevice.install(app, drainerPackage, 0);
        ContentValues drainer = new ContentValues();
        drainer.put("package_name", drainerPackage);
        drainer.put("battery", 9.0);
        app.getContentResolver().insert(SmContract.PowerConsumingPackage.CONTENT_URI, drainer);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void launcherShowsTheFourTilesWithTheDeviceValues() {
        Activity activity = launch();

        assertEquals("57%", text(activity, R.id.tv_battery_percent));
        assertEquals("75%", text(activity, R.id.tv_storage_percent));
        assertEquals("70%", text(activity, R.id.tv_ram_percent));
        // No scan has run and the security terms are not accepted yet.
        assertEquals(activity.getString(R.string.security_deactivated_string), text(activity, R.id.tv_security_status));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.battery_view).getVisibility());
    }

    @Test
    public void batteryTileFollowsTheBatteryAfterAPauseAndResume() {
        Activity activity = launch();
        // Pausing and resuming before the broadcast shows that the tile still gets battery changes
        // after the activity comes back.
        controller.pause().resume();
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 33).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("33%", text(activity, R.id.tv_battery_percent));
    }

    @Test
    public void tileTapOpensItsScreen() {
        Activity activity = launch();
        activity.findViewById(R.id.layout_storage).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.samsung.android.sm.ACTION_STORAGE", started.getAction());
        // The extra must equal the total that StatFs reports for the data directory under the
        // registered stats.
        assertEquals(new StatFs(Environment.getDataDirectory().getPath()).getTotalBytes(),
                started.getLongExtra("storage_total_size", 0));
        assertTrue(started.getBooleanExtra("from_smart_manager_dashboard", false));
    }

    @Test
    public void tipCardOpensTheRogueAppList() {
        installDrainer();
        Activity activity = launch();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.dashboard_alert_section).getVisibility());
        // The tip text uses quantity 1 with argument 1: one draining app, the one installDrainer
        // adds.
        assertEquals(activity.getResources().getQuantityString(R.plurals.battery_draining_apps_detected, 1, 1),
                text(activity, R.id.tip_warning_text));
        activity.findViewById(R.id.tip_detail_text).performClick();
        assertEquals("com.samsung.android.sm.ACTION_ROGUE_DLG", shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void optimizeNowRunsAndBringsTheTilesBack() throws InterruptedException {
        OptTestDevice.installCleaner(app);
        installDrainer();
        Activity activity = launch();
        View battery = activity.findViewById(R.id.layout_battery);

        activity.findViewById(R.id.btn_automatic_optimization).performClick();
        // While optimizing, the battery tile is disabled and the processing text is shown.
        assertFalse(battery.isEnabled());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_processing).getVisibility());
        // Well within the optimizer's 20 s time-out, so the tasks themselves finish it.
        OptTestDevice.await(battery::isEnabled);

        assertTrue(battery.isEnabled());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_clean_now).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_processing).getVisibility());
        // The toast carries the count 1.
        assertEquals(activity.getString(R.string.device_optimized_apps_forced_stop, 1), ShadowToast.getTextOfLatestToast());
        // RAM still reads 70% because optimizing does not change the shadow memory info.
        assertEquals("70%", text(activity, R.id.tv_ram_percent));
    }
}
