/*
 * Checks the notification that follows the foreground scan status and the threat count. forward
 * sends a broadcast and lets the receivers run. It then takes the service start they queued, runs
 * it on one shared NotificationService, and reads the notification by its fixed tag and id. Before
 * the EULA is agreed, a status change is expected to queue nothing. After it is agreed, the
 * started and completed statuses and the threat count each set the text. The count comes from rows
 * inserted into the threat table, and a boot is expected to show the same count again.
 */
package com.samsung.android.sm.ui.security;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Intent;

import com.samsung.android.sm.common.devicesecurity.DeviceSecurityUris;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationServiceTest {
    private static final String SERVICE = "com.samsung.android.sm.security.service.";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * One service instance serves every forward, so whatever it keeps lasts across calls, as in a
     * running service.
     */
    private final NotificationService service = Robolectric.buildService(NotificationService.class).create().get();

    /** Sends the broadcast and hands what the receiver forwards to the notification service. */
    private String forward(Intent broadcast) {
        app.sendBroadcast(broadcast);
        SecurityTestDevice.idle();
        Intent forwarded = shadowOf(app).getNextStartedService();
        // Only one UpdateService start is skipped; any other component left in front fails the
        // assertion below.
        if (forwarded != null && UpdateService.class.getName().equals(forwarded.getComponent().getClassName())) {
            forwarded = shadowOf(app).getNextStartedService(); // boot also restores the definitions
        }
        if (forwarded == null) {
            return "not forwarded";
        }
        assertEquals(NotificationService.class.getName(), forwarded.getComponent().getClassName());
        service.onStartCommand(forwarded, 0, 1);
        Notification shown = shadowOf((NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE))
                .getNotification("com.samsung.android.sm.security.NotificationService", 8192);
        return shown == null ? null : shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    /**
     * Builds the status-changed action from the SERVICE prefix, always for the foreground_scan
     * service, with the given status string.
     */
    private Intent status(String status) {
        return new Intent(SERVICE + "ACTION_SERVICE_STATUS_CHANGED")
                .putExtra(SERVICE + "EXTRA_SERVICE_NAME", "foreground_scan")
                .putExtra(SERVICE + "EXTRA_SERVICE_STATUS", status);
    }

    @Test
    public void notificationFollowsTheScanAndTheThreatCountOnceProtectionIsOn() {
        // Protection is still off, so the receiver is expected to forward nothing.
        assertEquals("not forwarded", forward(status("started")));

        SecurityTestDevice.agree(app);
        assertEquals("Scanning apps…", forward(status("started")));
        assertEquals("Scan completed", forward(status("completed")));

        for (String pkg : new String[] {"com.example.torch", "com.example.dialer"}) {
            ContentValues threat = new ContentValues();
            threat.put("package_name", pkg);
            threat.put("threat_name", "Trojan.AndroidOS.Fake");
            app.getContentResolver().insert(DeviceSecurityUris.threatUri, threat);
        }
        // The threat-added broadcast carries no extras, so the count of 2 must come from the two
        // inserted rows.
        assertEquals("2 threats found", forward(new Intent(SERVICE + "ACTION_THREAT_PACKAGE_ADDED")));
        assertEquals("2 threats found", forward(new Intent(Intent.ACTION_BOOT_COMPLETED)));
    }
}
