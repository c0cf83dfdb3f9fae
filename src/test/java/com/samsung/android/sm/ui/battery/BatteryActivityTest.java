/*
 * Tests the battery screens by launching each one through its intent action and feeding battery
 * state as sticky ACTION_BATTERY_CHANGED broadcasts. It then reads the views, the system, secure
 * and global settings the switches write, and the intents and broadcasts they send. Every test
 * goes through start(), which checks the manifest mapping, keeps the controller for close() and
 * drains the main looper. Later broadcasts and setting changes need another idle before the views
 * show them. close() clears the feature property, resets OptTestDevice and ends the activity after
 * each test.
 */
package com.samsung.android.sm.ui.battery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.samsung.android.sm.R;
import com.samsung.android.sm.base.SmDbManager;
import com.samsung.android.sm.common.CommonUtils;
import com.samsung.android.sm.opt.OptTestDevice;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BatteryActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * start() sets this to the last launched activity; it stays null when a test fails before
     * launching, hence the null check in close().
     */
    private ActivityController<? extends Activity> controller;

    @After
    public void close() {
        System.clearProperty("SEC_FLOATING_FEATURE_BATTERY_SUPPORT_HV");
        OptTestDevice.reset();
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    /**
     * With a scale of 100 the level is the percent shown, so battery(50, ...) displays "50%".
     */
    private static Intent battery(int level, int status) {
        return new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_STATUS, status);
    }

    /** Starts the activity that the intent resolves to, as the dashboard tile does. */
    private <T extends Activity> T start(Class<T> type, Intent intent) {
        // Restricts resolution to this app, so the assertion fails unless this app's activity of
        // the given type answers the intent.
        intent.setPackage(app.getPackageName());
        assertEquals(type.getName(), app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        ActivityController<T> started = Robolectric.buildActivity(type, intent).setup();
        controller = started;
        // Runs the work posted during setup, so the views already hold their first values when the
        // test reads them.
        shadowOf(Looper.getMainLooper()).idle();
        return started.get();
    }

    /** The platform's power saving settings screen, under the stock action. */
    private void addPowerSavingScreen() {
        // An invented component; it only has to exist so that the power saving action resolves.
        ComponentName powerSaving = new ComponentName("com.example.powersaving", "PowerSaving");
        IntentFilter filter = new IntentFilter("android.settings.POWER_SAVING_MODE");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(powerSaving);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(powerSaving, filter);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void batteryScreenFollowsTheBatteryAndWritesItsSwitches() {
        System.setProperty("SEC_FLOATING_FEATURE_BATTERY_SUPPORT_HV", "true");
        // A full battery lasts 10 hours; at 50 percent 5 hours are left.
        SmDbManager.putStringValue(app.getContentResolver(), "battery_available_time", "600");
        // Because the broadcast is sticky, the activity receives it as soon as it registers for
        // ACTION_BATTERY_CHANGED, with no new broadcast needed.
        app.sendStickyBroadcast(battery(50, BatteryManager.BATTERY_STATUS_DISCHARGING));
        OptTestDevice.install(app, "com.sec.NetworkPowerSaving", 0);
        addPowerSavingScreen();
        Activity activity = start(BatteryActivity.class, new Intent("com.samsung.android.sm.ACTION_BATTERY"));

        assertEquals("50%", text(activity, R.id.tv_battery_percent));
        assertEquals(CommonUtils.getHourMinuteText(activity, 5, 0), text(activity, R.id.bigbottom));

        // The same 600 minutes scaled to 20 percent give 120 minutes, shown as 2 hours 0 minutes.
        app.sendStickyBroadcast(battery(20, BatteryManager.BATTERY_STATUS_DISCHARGING));
        // Delivery to the registered receiver is queued on the main looper, so it takes an idle to
        // reach the views.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("20%", text(activity, R.id.tv_battery_percent));
        assertEquals(CommonUtils.getHourMinuteText(activity, 2, 0), text(activity, R.id.bigbottom));

        activity.findViewById(R.id.relative_layout_battery_power_swich).performClick();
        // The defaults differ, 0 here and 1 below, so each value read back must have been written
        // by the click.
        assertEquals(1, Settings.System.getInt(app.getContentResolver(), "display_battery_percentage", 0));
        activity.findViewById(R.id.fast_cable_charging_layout).performClick();
        assertEquals(0, Settings.System.getInt(app.getContentResolver(), "adaptive_fast_charging", 1));

        // Each tap records one started intent and getNextStartedActivity takes them in order, so
        // each assertion reads the intent from the tap just before it.
        activity.findViewById(R.id.psm_layout).performClick();
        assertEquals(new ComponentName("com.android.settings", "com.android.settings.Settings$GenericPowerSavingModeActivity"),
                shadowOf(activity).getNextStartedActivity().getComponent());
        activity.findViewById(R.id.npsm_layout).performClick();
        assertEquals("com.samsung.android.sm.ACTION_DATA_MANAGE_BATTERY", shadowOf(activity).getNextStartedActivity().getAction());
        activity.findViewById(R.id.battery_usage).performClick();
        assertEquals("android.intent.action.POWER_USAGE_SUMMARY", shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void fastChargerShowsAndLocksTheChargingSwitches() {
        System.setProperty("SEC_FLOATING_FEATURE_BATTERY_SUPPORT_HV", "true");
        // In this test, a charging battery with the hv_charger extra is the fast charger case.
        app.sendStickyBroadcast(battery(40, BatteryManager.BATTERY_STATUS_CHARGING).putExtra("hv_charger", true));
        Activity activity = start(BatteryActivity.class, new Intent("com.samsung.android.sm.ACTION_BATTERY"));

        assertEquals(app.getString(R.string.fcharger_connected), text(activity, R.id.bigbottom));
        // While that charger is connected, the fast cable switch is disabled.
        assertFalse(activity.findViewById(R.id.fast_cable_switch).isEnabled());
        assertEquals(app.getString(R.string.connect_charger_description), text(activity, R.id.tv_description_status_charger));

        // The new sticky intent has no hv_charger extra, so the switch is enabled again.
        app.sendStickyBroadcast(battery(40, BatteryManager.BATTERY_STATUS_DISCHARGING));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.findViewById(R.id.fast_cable_switch).isEnabled());
    }

    @Test
    public void dataManagementSwitchWritesTheSettingAndTheTimeRowItsId() {
        // The power saving settings screen is there, so the switch takes power saving along.
        addPowerSavingScreen();
        Activity activity = start(BatteryDataManageActivity.class, new Intent("com.samsung.android.sm.ACTION_DATA_MANAGE_BATTERY"));

        // The first click turns data management on: it writes both settings and starts a service
        // from the network power saving package.
        activity.findViewById(R.id.switch_bar).performClick();
        assertEquals(1, Settings.Secure.getInt(app.getContentResolver(), "sm_connectivity_disable", 0));
        assertEquals(1, Settings.Global.getInt(app.getContentResolver(), "low_power", 0));
        assertEquals("com.sec.NetworkPowerSaving", shadowOf(app).getNextStartedService().getComponent().getPackageName());

        // Turning it off clears both settings and sends the power saving change broadcast, which
        // is searched for among all broadcasts the app sent.
        activity.findViewById(R.id.switch_bar).performClick();
        assertEquals(0, Settings.Secure.getInt(app.getContentResolver(), "sm_connectivity_disable", 1));
        assertEquals(0, Settings.Global.getInt(app.getContentResolver(), "low_power", 1));
        assertTrue(shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> "com.samsung.settings.POWERSAVINGMODE_CHANGED".equals(i.getAction())));

        // A change made elsewhere moves the switch.
        Settings.Secure.putInt(app.getContentResolver(), "sm_connectivity_disable", 1);
        // The settings change reaches the activity through the main looper, so the switch is read
        // only after an idle.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((com.samsung.android.sm.ui.widget.SwitchBar) activity.findViewById(R.id.switch_bar)).isChecked());

        // The second time row stores id 3 and closes the screen.
        activity.findViewById(R.id.data_list_item2).performClick();
        assertEquals(3, Settings.Secure.getInt(app.getContentResolver(), "sm_connectivity_time_id", 0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void usageAlertsBarTurnsTheDrainNotificationOnAndOff() {
        Activity activity = start(BatteryUsageAlertsActivity.class,
                new Intent().setClassName(app, BatteryUsageAlertsActivity.class.getName()));
        // The starting state is read rather than set, so the test holds whether alerts start on or
        // off.
        boolean before = CommonUtils.isDrainNotificationEnabled(app);

        activity.findViewById(R.id.sub_app_bar_container).performClick();
        assertEquals(!before, CommonUtils.isDrainNotificationEnabled(app));
        // The label shows the new state: off when alerts were on before, on when they were off.
        assertEquals(app.getString(before ? R.string.off : R.string.on), text(activity, R.id.tv_battery_status_alert_on_off));

        activity.findViewById(R.id.sub_app_bar_container).performClick();
        assertEquals(before, CommonUtils.isDrainNotificationEnabled(app));
        // Unlike the time rows of the data management screen, this toggle keeps the screen open.
        assertFalse(activity.isFinishing());
    }
}
