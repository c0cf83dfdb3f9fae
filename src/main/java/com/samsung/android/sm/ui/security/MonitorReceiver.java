/*
 * Reacts to system and app broadcasts to drive background malware work. Database updates and auto
 * scans are scheduled as exact alarms that come back to this same receiver. UpdateService and
 * WatchDogService are started only while power is connected, after a wake lock is acquired, and
 * the lock is released when the matching completion broadcast arrives. Package removals purge the
 * package from the caches and threat records and refresh the threat notification. Alarm timing
 * depends on the last update time from UpdateService and the last scan time from ScanServiceEx.
 */
package com.samsung.android.sm.ui.security;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.SystemClock;

import com.samsung.android.sm.base.BaseFeatures;
import com.samsung.android.sm.common.notification.SecurityNotifier;
import com.samsung.android.sm.common.security.MalwareScanResult;
import com.samsung.android.sm.common.security.PackageCache;
import com.samsung.android.sm.common.security.PowerStateManager;
import com.samsung.android.sm.common.security.SecurityLog;
import com.samsung.android.sm.common.security.SecurityUtils;
import com.samsung.android.sm.common.security.ThreatHistory;

public class MonitorReceiver extends BroadcastReceiver {
    private static final boolean debugMode = SecurityUtils.isDebugBuild();
    /**
     * Delay for alarms set on power connect: 300000 ms (5 minutes) on debug builds and 1800000 ms
     * (30 minutes) otherwise.
     */
    private static final long scanIntervalMs = (debugMode ? 300000 : 1800000);

    @Override
    public void onReceive(Context context, Intent intent) {
        // When security is disabled, or the intent or its action is null, the broadcast is
        // ignored.
        if (!SecurityUtils.isSecurityDisabled() && intent != null) {
            String action = intent.getAction();
            if (action != null) {
                SecurityLog.debug("MonitorReceiver->onReceive: action = " + action);
                if ("android.intent.action.PACKAGE_REMOVED".equals(action)) {
                    handlePackageRemoved(context, intent);
                } else if ("android.intent.action.BOOT_COMPLETED".equals(action) || "com.samsung.android.sm.security.action.ACTION_ACTIVATED".equals(action)) {
                    handleBootCompleted(context);
                } else if ("android.intent.action.ACTION_POWER_CONNECTED".equals(action)) {
                    handlePowerConnected(context, intent);
                } else if ("com.samsung.android.sm.ACTION_CURRENT_THREAT_NUM".equals(action)) {
                    handleCurrentThreatSummary(context);
                } else if ("com.samsung.android.sm.security.action.UPDATE_DATABASE".equals(action)) {
                    // The update starts only on power. If the alarm fires while unplugged, it is
                    // logged and dropped, and no new alarm is registered.
                    if (PowerStateManager.getInstance(context).isPowerConnected()) {
                        PowerStateManager.getInstance(context).acquireWakeLock(1800000);
                        SecurityLog.debug("MonitorReceiver->Start UpdateService");
                        UpdateService.start(context);
                        return;
                    }
                    SecurityLog.debug("MonitorReceiver->update: Power is disconnected now");
                } else if ("com.samsung.android.sm.security.action.AUTO_SCAN".equals(action)) {
                    if (PowerStateManager.getInstance(context).isPowerConnected()) {
                        SecurityLog.debug("MonitorReceiver->Start Watchdog service");
                        PowerStateManager.getInstance(context).acquireWakeLock(1800000);
                        WatchDogService.start(context);
                        return;
                    }
                    SecurityLog.debug("MonitorReceiver->auto scan: Power is disconnected now");
                } else if ("com.samsung.android.sm.security.action.UPDATE_DATABASE_COMPLETED".equals(action)) {
                    SecurityLog.debug("MonitorReceiver->release wake lock after update");
                    PowerStateManager.getInstance(context).releaseWakeLock();
                    // An auto scan is queued when on power, or when is_initialized is false or
                    // missing. So an update that is not marked initialized triggers a scan even
                    // while unplugged.
                    if (PowerStateManager.getInstance(context).isPowerConnected() || !intent.getBooleanExtra("is_initialized", false)) {
                        SecurityLog.debug("MonitorReceiver->trigger auto scan after update");
                        triggerAutoScan(context, intent, true);
                    }
                } else if ("com.samsung.android.sm.security.action.AUTO_SCAN_COMPLETED".equals(action)) {
                    SecurityLog.debug("MonitorReceiver->release wake lock after scan");
                    PowerStateManager.getInstance(context).releaseWakeLock();
                }
            }
        }
    }

    /**
     * Registers the AUTO_SCAN alarm with request code 2 only when the last scan is more than
     * 86400000 ms (24 hours) old. The delay is 30 s after an update and scanIntervalMs otherwise.
     * Example: last scan 25 hours ago with afterUpdate true gives an alarm in 30000 ms; last scan
     * 10 hours ago schedules nothing. A stored last scan time of 0 always counts as overdue.
     */
    private void triggerAutoScan(Context context, Intent intent, boolean afterUpdate) {
        long expectedScanTime;
        long currentMalwareScanTime = System.currentTimeMillis();
        if (afterUpdate) {
            expectedScanTime = 30000;
        } else {
            expectedScanTime = scanIntervalMs;
        }
        if (currentMalwareScanTime - ScanServiceEx.getLastScanTime(context) > 86400000) {
            SecurityLog.debug("MonitorReceiver->triggerAutoScan: afterUpdate = " + afterUpdate);
            registerAlarm(context, 2, "com.samsung.android.sm.security.action.AUTO_SCAN", expectedScanTime);
            return;
        }
        SecurityLog.debug("MonitorReceiver->triggerAutoScan: postpone of auto scan in next time");
    }

    /**
     * Chooses one of three outcomes from the last update time. A value of 0 means there is no
     * database yet, so UpdateService.init runs at once. A time older than 259200000 ms (72 hours)
     * schedules an UPDATE_DATABASE alarm after scanIntervalMs. Otherwise it falls through to the
     * auto scan check. Example: on a release build, updated 4 days ago gives an update alarm in 30
     * minutes, and updated yesterday calls triggerAutoScan with false.
     */
    private void handlePowerConnected(Context context, Intent intent) {
        SecurityLog.debug("MonitorReceiver->handlePowerConnected");
        long idleInterval = scanIntervalMs;
        long currentTimeMs = UpdateService.getLastUpdated(context);
        if (currentTimeMs == 0) {
            SecurityLog.debug("MonitorReceiver->handlePowerConnected: restore database");
            UpdateService.init(context);
        } else if (System.currentTimeMillis() - currentTimeMs > 259200000) {
            SecurityLog.debug("MonitorReceiver->handlePowerConnected: register alarm for update database");
            registerAlarm(context, 1, "com.samsung.android.sm.security.action.UPDATE_DATABASE", idleInterval);
        } else {
            SecurityLog.debug("MonitorReceiver->handlePowerConnected: postpone of update in next time. trigger auto scan alarm instead.");
            triggerAutoScan(context, intent, false);
        }
    }

    private void handlePackageRemoved(Context context, Intent intent) {
        String mPackageName = intent.getDataString();
        if (mPackageName != null) {
            // strip the "package:" scheme prefix
            mPackageName = mPackageName.substring(8);
        }
        // This runs before the REPLACING check, so the cache entry is dropped on every removal,
        // including an app update.
        PackageCache.getInstance(context).remove(mPackageName);
        // During an update the package comes back, so its threat history and scan results are
        // kept.
        if (intent.getBooleanExtra("android.intent.extra.REPLACING", false)) {
            SecurityLog.debug("MonitorReceiver->handlePackageRemoved: removal operation for replacement. skip clear history");
            return;
        }
        SecurityLog.debug("MonitorReceiver->handlePackageRemoved: Removing entry from some cache.");
        ThreatHistory.getInstance(context).removePackage(mPackageName);
        MalwareScanResult.getInstance(context).removePackage(mPackageName);
        // Recounts the threats after the purge so that the notification stops counting the removed
        // app.
        handleCurrentThreatSummary(context);
    }

    private void handleBootCompleted(Context context) {
        SecurityLog.debug("MonitorReceiver->handleBootCompleted");
        // A last update time of 0 marks a device that has no local database yet.
        if (UpdateService.getLastUpdated(context) == 0) {
            SecurityLog.debug("MonitorReceiver->handleBootCompleted: restore local database");
            UpdateService.init(context);
        }
        // first_launch is written only once; later boots find a non-zero value and leave it alone.
        SharedPreferences mSharedPref = context.getSharedPreferences("com.samsung.android.sm.sharedPref.first_launch", 4);
        if (mSharedPref.getLong("first_launch", 0) == 0) {
            SecurityLog.debug("MonitorReceiver->handleBootCompleted: set the timestamp of first launch");
            SharedPreferences.Editor editor = mSharedPref.edit();
            editor.putLong("first_launch", System.currentTimeMillis());
            editor.commit();
        }
    }

    private void handleCurrentThreatSummary(Context context) {
        SecurityLog.debug("MonitorReciever->handleCurrentThreatSummary");
        notifyThreatCount(context);
        // When delayed refresh is enabled, RefreshThreatRunnable runs a second pass 500 ms later
        // on the looper of the calling thread.
        if (BaseFeatures.isDelayedRefreshEnabled()) {
            new Handler().postDelayed(new RefreshThreatRunnable(this, context), 500);
        }
    }

    /**
     * Shows the threat notification for a positive count and cancels it for zero or below.
     */
    void notifyThreatCount(Context context) {
        int threatNum = MalwareScanResult.getInstance(context).getCurrentThreatCount();
        SecurityNotifier secNotifier = SecurityNotifier.getInstance(context);
        if (threatNum > 0) {
            secNotifier.notifyThreats(threatNum);
        } else {
            secNotifier.cancelThreats();
        }
    }

    /**
     * The trigger time is elapsedRealtime plus the delay, so wall-clock changes do not move it.
     * Request codes 1 for update and 2 for scan keep the PendingIntents apart. Registering again
     * with the same code and action replaces the earlier alarm.
     */
    public void registerAlarm(Context context, int requestCode, String action, long timeInMs) {
        Intent intent = new Intent(context, MonitorReceiver.class);
        intent.setAction(action);
        PendingIntent alarmIntent = PendingIntent.getBroadcast(context, requestCode, intent, 0);
        ((AlarmManager) context.getSystemService("alarm")).setExact(2, SystemClock.elapsedRealtime() + timeInMs, alarmIntent);
        SecurityLog.debug("MonitorReceiver->registerAlarm: action = " + action + ". after " + timeInMs);
    }
}
