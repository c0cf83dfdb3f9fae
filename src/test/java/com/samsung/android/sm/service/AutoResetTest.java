/*
 * Covers the auto reset path. Boot schedules the auto reset and auto clean alarms. The auto reset
 * alarm's broadcast leads through AutoResetTrigger to AutoResetService, which reboots silently
 * only when the screen is off. setUp turns the silent auto reset setting on, makes today the reset
 * day and posts an 80 % battery. The tests read results from the shadows: the actions of the
 * scheduled alarms' PendingIntents and the reboot reasons recorded for the PowerManager.
 */
package com.samsung.android.sm.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.os.BatteryManager;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.Display;

import com.samsung.android.sm.ManifestBroadcast;
import com.samsung.android.sm.base.SmPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AutoResetTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Turns on the secure setting that silent auto reset reads.
        Settings.Secure.putInt(app.getContentResolver(), "sec_silent_auto_reset", 1);
        // Uses today's DAY_OF_WEEK, so the day condition holds whatever day the test runs.
        SmPreferences.getInstance(app).setAutoResetDay(Calendar.getInstance().get(Calendar.DAY_OF_WEEK));
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
        battery.putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100);
        app.sendStickyBroadcast(battery);
    }

    private List<String> alarmActions() {
        List<String> actions = new ArrayList<>();
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(am).getScheduledAlarms()) {
            // Each scheduled alarm's PendingIntent is unwrapped to its saved intent so that its
            // action can be read.
            actions.add(shadowOf(alarm.operation).getSavedIntent().getAction());
        }
        return actions;
    }

    @Test
    public void bootSetsAutoResetAndAutoCleanAlarms() throws Exception {
        ShadowSystemProperties.override("dev.ssrm.lpc_ver", "1");
        ManifestBroadcast.send(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        List<String> actions = alarmActions();
        // The boot broadcast must leave both alarms scheduled; the full action list is the failure
        // message.
        assertTrue(actions.toString(), actions.contains("com.samsung.android.sm.ACTION_AUTO_RESET"));
        assertTrue(actions.toString(), actions.contains("com.samsung.android.sm.ACTION_AUTO_CLEAN"));
    }

    /** Broadcast → trigger → reset service, as the alarm runs it; returns the reboot reasons. */
    private List<String> runAutoReset() throws Exception {
        ManifestBroadcast.send(app, new Intent("com.samsung.android.sm.ACTION_AUTO_RESET"));
        // Started-service intents are taken in order. The broadcast must start AutoResetTrigger
        // first, so the next one read after the trigger runs is the reset service's.
        Intent trigger = shadowOf(app).getNextStartedService();
        assertEquals(AutoResetTrigger.class.getName(), trigger.getComponent().getClassName());
        // onHandleIntent is called directly, which runs the trigger's work synchronously on the
        // test thread.
        Robolectric.buildIntentService(AutoResetTrigger.class, trigger).create().get().onHandleIntent(trigger);
        Intent reset = shadowOf(app).getNextStartedService();
        Robolectric.buildService(AutoResetService.class, reset).create().startCommand(0, 1);
        // These are the reasons passed to reboot; an empty list means no reboot happened.
        return shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).getRebootReasons();
    }

    @Test
    public void autoResetRebootsSilentlyWhenAllConditionsHold() throws Exception {
        DisplayManager dm = (DisplayManager) app.getSystemService(Context.DISPLAY_SERVICE);
        // Only this test turns the display off; the other leaves it in its default state.
        shadowOf(dm.getDisplay(Display.DEFAULT_DISPLAY)).setState(Display.STATE_OFF);
        assertEquals(List.of("silent.sec"), runAutoReset());
    }

    @Test
    public void autoResetWaitsForTheNextAlarmWhileTheScreenIsOn() throws Exception {
        // With the display left as it is, no reboot is recorded.
        assertTrue(runAutoReset().isEmpty());
        // Without a reboot, the auto reset alarm is still among the scheduled alarms for a later
        // attempt.
        assertTrue(alarmActions().contains("com.samsung.android.sm.ACTION_AUTO_RESET"));
    }
}
