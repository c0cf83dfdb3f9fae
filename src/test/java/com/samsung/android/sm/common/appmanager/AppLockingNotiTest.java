/*
 * Checks the app-locking notice end to end. Freezer rows are inserted, and the alarm broadcast
 * arms the notice. The next user-present broadcast then starts AppLockingNotiService, which the
 * test runs on the spot before reading the notification it posted. A second alarm-and-unlock round
 * checks that the same app is never announced twice.
 */
package com.samsung.android.sm.common.appmanager;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;

import com.samsung.android.sm.ManifestBroadcast;
import com.samsung.android.sm.base.SmContract;
import com.samsung.android.sm.common.CommonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppLockingNotiTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Inserts one freezer row. The frozen value goes to isSMFreezed, so 1 gives a stopped app and
     * 0 a running one, and every row gets extras "1".
     */
    private void addApp(String pkg, int frozen) {
        ContentValues values = new ContentValues();
        values.put("package_name", pkg);
        values.put("isSMFreezed", frozen);
        values.put("extras", "1");
        app.getContentResolver().insert(SmContract.AppFreezer.CONTENT_URI, values);
    }

    /** The unlock after the daily alarm starts the service; returns what it posted. */
    private Notification unlock() throws Exception {
        ManifestBroadcast.send(app, new Intent(Intent.ACTION_USER_PRESENT));
        // Robolectric only records the service intent, so the test builds the service itself and
        // calls onHandleIntent on this thread; no work is left running in the background.
        Intent started = shadowOf(app).getNextStartedService();
        Robolectric.buildIntentService(AppLockingNotiService.class, started).create().get().onHandleIntent(started);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Returns null when nothing was posted under id 2354, which the final assertion relies on.
        return shadowOf(nm).getNotification(2354);
    }

    @Test
    public void notificationListsTheStoppedAppsOnceAfterTheAlarm() throws Exception {
        // The database helper is a process-wide singleton, so rows of earlier tests may remain.
        app.getContentResolver().delete(SmContract.AppFreezer.CONTENT_URI, null, null);
        CommonUtils.putSettingString(app.getContentResolver(), "spcm_switch", "1");
        addApp("com.example.stopped", 1);
        addApp("com.example.running", 0);
        ManifestBroadcast.send(app, new Intent("com.samsung.android.sm.ACTION_APPLOCKING_NOTI_BROADCAST"));

        Notification notification = unlock();
        // The saved Intent behind the content intent carries the package list in stop_packages;
        // only the row with isSMFreezed 1 is expected there.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        List<String> listed = open.getStringArrayListExtra("stop_packages");
        assertTrue(listed.contains("com.example.stopped"));
        assertFalse(listed.contains("com.example.running"));

        // The flag is spent and the auto-locked app is marked notified: the next unlock posts nothing.
        CommonUtils.cancelNotification(2354, app);
        ManifestBroadcast.send(app, new Intent("com.samsung.android.sm.ACTION_APPLOCKING_NOTI_BROADCAST"));
        assertNull(unlock());
    }
}
