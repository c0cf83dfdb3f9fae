package com.samsung.android.sm.ui.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.PowerManager;

import com.samsung.android.sm.ManifestBroadcast;
import com.samsung.android.sm.common.CommonUtils;
import com.samsung.android.sm.common.devicesecurity.DeviceSecurityUris;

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

    private void charging(boolean plugged) {
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_PLUGGED, plugged ? BatteryManager.BATTERY_PLUGGED_AC : 0));
    }

    /** Starts the watchdog that the monitor asked for, with the scan service it starts beside it. */
    private ServiceController<WatchDogService> watchDog() {
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(WatchDogService.class.getName(), start.getComponent().getClassName());
        ServiceController<WatchDogService> watchDog = Robolectric.buildService(WatchDogService.class, start).create();
        Intent scanStart = shadowOf(app).getNextStartedService();
        ScanServiceEx scanService = Robolectric.buildService(ScanServiceEx.class, scanStart).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ScanServiceEx.class),
                scanService.onBind(scanStart));
        return watchDog;
    }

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
        charging(true);
        shadowOf(app.getSystemService(PowerManager.class)).setIsInteractive(false);

        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        SecurityTestDevice.idle();
        Intent update = shadowOf(app).getNextStartedService();
        assertEquals("com.samsung.android.sm.security.action.INIT_DATABASE", update.getAction());
        Robolectric.buildService(UpdateService.class, update).create().get().onStartCommand(update, 0, 1);
        AlarmManager alarms = app.getSystemService(AlarmManager.class);
        SecurityTestDevice.await(() -> autoScanAlarm(alarms) != null);
        SecurityTestDevice.definitions(app, "version 7\ncom.example.flashlight Trojan.AndroidOS.Torch https://example.com/torch\n");

        autoScanAlarm(alarms).send();
        SecurityTestDevice.idle();
        ServiceController<WatchDogService> watchDog = watchDog();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        SecurityTestDevice.await(() -> shadowOf(watchDog.get()).isStoppedBySelf());

        assertEquals(List.of("com.example.flashlight"), new ThreatRepository(app).getThreatPackages());
        assertTrue(ScanServiceEx.getLastScanTime(app) > 0);
        assertTrue(new DeviceSecurityPreferences(app).getLastScannedTime() > 0);
        assertEquals(8192, CommonUtils.getSecurityStatus(app));
        Notification result = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertEquals("Auto scan found 1 threat", shadowOf(result).getContentText().toString());
    }

    /** The auto scan waits for power, the EULA and the screen off: otherwise nothing scans. */
    @Test
    public void autoScanNeedsPowerTheEulaAndTheScreenOff() throws Exception {
        Intent autoScan = new Intent("com.samsung.android.sm.security.action.AUTO_SCAN");
        charging(false);
        new MonitorReceiver().onReceive(app, autoScan);
        assertNull(shadowOf(app).getNextStartedService());

        charging(true);
        new MonitorReceiver().onReceive(app, autoScan);
        ServiceController<WatchDogService> unaccepted = watchDog();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(shadowOf(unaccepted.get()).isStoppedBySelf());
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());

        SecurityTestDevice.agree(app);
        new MonitorReceiver().onReceive(app, autoScan);
        ServiceController<WatchDogService> screenOn = watchDog();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(shadowOf(screenOn.get()).isStoppedBySelf());
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
    }

    /** A removed app leaves the threat list and its notification; an app being replaced keeps its row. */
    @Test
    public void removedThreatLeavesTheListUnlessReplaced() throws Exception {
        SecurityTestDevice.agree(app);
        ContentValues threat = new ContentValues();
        threat.put("package_name", "com.example.flashlight");
        threat.put("threat_name", "Trojan.AndroidOS.Torch");
        app.getContentResolver().insert(DeviceSecurityUris.threatUri, threat);
        Intent removed = new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.flashlight"));

        ManifestBroadcast.send(app, new Intent(removed).putExtra(Intent.EXTRA_REPLACING, true));
        assertEquals(1, new ThreatRepository(app).countThreats());

        ManifestBroadcast.send(app, removed);
        assertEquals(0, new ThreatRepository(app).countThreats());
    }
}
