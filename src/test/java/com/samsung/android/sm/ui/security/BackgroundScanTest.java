/*
 * Runs the background scan end to end. A power connection with the screen off first starts a
 * definitions restore, and that restore is expected to schedule the auto scan alarm. Firing the
 * alarm queues the watchdog and scan service, which judge the installed apps against the
 * definitions installed in between. The test then checks the threat list, the last scan time in
 * both places it is kept, the status value and the first notification's text. The autoScanAlarm
 * helper finds the alarm by its intent action, since other alarms may be scheduled too.
 */
package com.samsung.android.sm.ui.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;

import com.samsung.android.sm.common.CommonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BackgroundScanTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Returns the first scheduled alarm whose saved intent carries the auto scan action, or null
     * while none is scheduled; the await below polls on that null.
     */
    private static PendingIntent autoScanAlarm(AlarmManager alarms) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            if ("com.samsung.android.sm.security.action.AUTO_SCAN".equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                return alarm.operation;
            }
        }
        return null;
    }

    /** Job 6: on power after the first definitions restore, the auto scan runs with the screen off and keeps its threats. */
    @Test
    public void chargingWithTheScreenOffRestoresTheDefinitionsThenScansTheInstalledApps() throws Exception {
        SecurityTestDevice.install(app, "com.example.notes");
        SecurityTestDevice.install(app, "com.example.flashlight");
        SecurityTestDevice.agree(app);
        SecurityTestDevice.charging(app, true);
        // The screen is switched off before the power broadcast, so the conditions already hold
        // when the receiver runs.
        shadowOf(app.getSystemService(PowerManager.class)).setIsInteractive(false);

        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        SecurityTestDevice.idle();
        // The first queued service start is expected to be the definitions restore, not the scan.
        Intent update = shadowOf(app).getNextStartedService();
        assertEquals("com.samsung.android.sm.security.action.INIT_DATABASE", update.getAction());
        // The update service is created and its onStartCommand is called by hand, because the
        // shadow only records the start; the alarm is awaited afterwards because it is set from
        // that work.
        Robolectric.buildService(UpdateService.class, update).create().get().onStartCommand(update, 0, 1);
        AlarmManager alarms = app.getSystemService(AlarmManager.class);
        SecurityTestDevice.await(() -> autoScanAlarm(alarms) != null);
        // The definitions are installed after the restore and before the alarm fires, so the scan
        // sees version 7 with only the flashlight listed.
        SecurityTestDevice.definitions(app, "version 7\ncom.example.flashlight Trojan.AndroidOS.Torch https://example.com/torch\n");

        // Sending the alarm's PendingIntent delivers the auto scan action as though the alarm had
        // gone off.
        autoScanAlarm(alarms).send();
        SecurityTestDevice.idle();
        ServiceController<WatchDogService> watchDog = SecurityTestDevice.watchDog(app);
        // Five seconds of looper time, then a poll, because the scan work runs on other threads
        // before the watchdog stops itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        SecurityTestDevice.await(() -> shadowOf(watchDog.get()).isStoppedBySelf());

        // The notes app is installed but unlisted, so only the flashlight package is expected.
        assertEquals(List.of("com.example.flashlight"), new ThreatRepository(app).getThreatPackages());
        assertTrue(ScanServiceEx.getLastScanTime(app) > 0);
        assertTrue(new DeviceSecurityPreferences(app).getLastScannedTime() > 0);
        assertEquals(8192, CommonUtils.getSecurityStatus(app));
        // Index 0 assumes the auto scan result is the first notification posted.
        Notification result = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertEquals("Auto scan found 1 threat", shadowOf(result).getContentText().toString());
    }
}
