/*
 * Receives boot and security-service broadcasts. It acts on them only when the CSC anti-malware
 * flag is off and the "permission_function_usage" preference reads true. In that case it forwards
 * selected broadcasts to NotificationService and keeps a widget-update alarm set for one week
 * after the last scan. On boot, before that check, it moves an older preference database into
 * DeviceSecurityPreferences and, under the ChinaNalSecurity policy, syncs the WLAN acceptance
 * setting. The alarm fires back into this receiver, so each ACTION_WIDGET_UPDATE either re-arms
 * for the remaining time or starts the service once the week is up.
 */
package com.samsung.android.sm.ui.security;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.SystemClock;
import android.text.format.DateUtils;
import android.util.Log;

import com.samsung.android.sm.base.SmPreferences;
import com.samsung.android.sm.common.devicesecurity.DeviceSecurityUris;
import com.samsung.android.sm.common.devicesecurity.StatusRecorder;
import com.samsung.android.sm.common.devicesecurity.ThreatStateUtil;
import com.sec.android.app.CscFeature;

public class NotificationReceiver extends BroadcastReceiver {
    /**
     * Reads the flag through the preference content provider. A null cursor, an empty result or
     * any text other than "true" (any case) gives false, because Boolean.parseBoolean returns
     * false for null and for other strings.
     */
    private boolean isProtectionEnabled(Context context) {
        boolean enabled = false;

        if (CscFeature.getInstance().getEnableStatus("CscFeature_SmartManager_DisableAntiMalware", false)) {
            return false;
        }

        String value = null;
        Cursor cursor = context.getContentResolver().query(Uri.withAppendedPath(DeviceSecurityUris.preferenceUri, "permission_function_usage"),
                null, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                value = cursor.getString(cursor.getColumnIndex("value"));
            }
            cursor.close();
            enabled = Boolean.parseBoolean(value);
        }

        return enabled;
    }

    /**
     * Only these broadcasts are forwarded: boot, threat package added or removed, and status
     * changes of the foreground or background scan whose status is started, completed or canceled.
     * The original intent is retargeted at NotificationService, so its action and extras go along
     * unchanged.
     */
    private void forwardToService(Context context, Intent intent) {
        boolean forward = false;

        String action = intent.getAction();

        if (action.equals(Intent.ACTION_BOOT_COMPLETED)) {
            forward = true;


        } else if (action.equals("com.samsung.android.sm.security.service.ACTION_THREAT_PACKAGE_ADDED") || action.equals("com.samsung.android.sm.security.service.ACTION_THREAT_PACKAGE_REMOVED")) {
            forward = true;


        } else if (action.equals("com.samsung.android.sm.security.service.ACTION_SERVICE_STATUS_CHANGED")) {
            String serviceName = intent.getStringExtra("com.samsung.android.sm.security.service.EXTRA_SERVICE_NAME");
            String status = intent.getStringExtra("com.samsung.android.sm.security.service.EXTRA_SERVICE_STATUS");
            if ((serviceName.equals("foreground_scan") || serviceName.equals("background_scan")) && (status.equals("started") || status.equals("completed") || status.equals("canceled"))) {
                forward = true;
            }
        }

        if (forward) {
            intent.setClass(context, NotificationService.class);
            context.startService(intent);
        }
    }

    private void scheduleWidgetUpdate(Context context, long delay) {
        Intent broadcast = new Intent(context, NotificationReceiver.class);
        broadcast.setAction("com.samsung.android.sm.security.ACTION_WIDGET_UPDATE");
        // Request code 0 and the same explicit intent yield an equal PendingIntent each time, so a
        // new set replaces the pending alarm instead of adding a second one.
        PendingIntent sender = PendingIntent.getBroadcast(context, 0, broadcast, 0);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Measured from elapsed realtime since boot, and the alarm wakes the device. The delay is
        // a plain millisecond span, so wall-clock changes do not shift it.
        am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + delay, sender);
    }

    /**
     * Seven days of 86,400,000 ms, which is 604,800,000 ms.
     */
    private static final long INTERVAL_ONE_WEEK = DateUtils.DAY_IN_MILLIS * 7;

    /**
     * Returns the milliseconds left until one week after the last scan. It falls back to the
     * initialization time when no scan time parses, and returns a full week when neither time is
     * usable. Example: a scan 2 days ago gives 7 − 2 = 5 days, which is 432,000,000 ms. A scan 9
     * days ago gives −2 days, a negative result.
     */
    private long getTimeUntilNextScan(Context context) {
        long lastScanTime = 0;

        Cursor cursor = context.getContentResolver().query(Uri.withAppendedPath(DeviceSecurityUris.preferenceUri, "last_scanned_time"),
                null, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {

                try {
                    lastScanTime = Long.parseLong(cursor.getString(cursor.getColumnIndex("value")));
                } catch (Exception e) {
                    // A parse failure leaves lastScanTime at 0, which triggers the fallback query
                    // below.
                    SeatbeltLog.logWarning("NotificationReceiver::updateWidget:failed to parse lastScannedTime");
                }
            }
            cursor.close();
        }

        if (lastScanTime == 0) {
            cursor = context.getContentResolver().query(Uri.withAppendedPath(DeviceSecurityUris.preferenceUri, "initialization_completed_time"),
                    null, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {

                    try {
                        lastScanTime = Long.parseLong(cursor.getString(cursor.getColumnIndex("value")));
                    } catch (Exception e) {
                        SeatbeltLog.logWarning("NotificationReceiver::updateWidget:failed to parse initializationCompletedTime");
                    }
                }
                cursor.close();
            }
        }

        // Stored times are compared against System.currentTimeMillis, so they are read as
        // wall-clock milliseconds.
        if (lastScanTime > 0) {
            return lastScanTime + INTERVAL_ONE_WEEK - System.currentTimeMillis();
        }

        return INTERVAL_ONE_WEEK;
    }

    private void dispatchAction(Context context, Intent intent) {
        String action = intent.getAction();

        if (action.equals("com.samsung.android.sm.security.ACTION_WIDGET_UPDATE")) {
            long delay = getTimeUntilNextScan(context);
            // A positive remainder re-arms the alarm. Zero or less means the week has passed, so
            // the service is started directly with the widget-update action.
            if (delay > 0) {
                scheduleWidgetUpdate(context, delay);
            } else {
                Intent service = new Intent("com.samsung.android.sm.security.ACTION_WIDGET_UPDATE");
                service.setPackage(context.getPackageName());
                service.setClass(context, NotificationService.class);
                context.startService(service);
            }

        } else if (action.equals("com.samsung.android.sm.security.service.ACTION_SERVICE_STATUS_CHANGED")) {
            String serviceName = intent.getStringExtra("com.samsung.android.sm.security.service.EXTRA_SERVICE_NAME");
            String status = intent.getStringExtra("com.samsung.android.sm.security.service.EXTRA_SERVICE_STATUS");
            // Only completed resets the alarm to a full week; started and canceled are forwarded
            // to the service but leave the alarm as it is.
            if ((serviceName.equals("foreground_scan") || serviceName.equals("background_scan")) && status.equals("completed")) {
                scheduleWidgetUpdate(context, INTERVAL_ONE_WEEK);
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The empty default is used only so the log line can be written when the intent or action
        // is missing.
        String action = "";
        if (intent != null && intent.getAction() != null) {
            action = intent.getAction();
        }
        SeatbeltLog.logDebug("NotificationReceiver::onReceive: " + action);
        if (intent != null && intent.getAction() != null) {
            if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
                Log.i("seatbelt", "Receive intent = " + intent.getAction());

                if (!CscFeature.getInstance().getEnableStatus("CscFeature_SmartManager_DisableAntiMalware", false)) {
                    DeviceSecurityPreferences newDB = new DeviceSecurityPreferences(context);
                    PreferenceDatabase oldDB = new PreferenceDatabase(context);
                    PreferenceDatabase.DatabaseVersion ver = oldDB.detectVersion();

                    // Migration runs only for the four known legacy versions and only while the
                    // new store's function-usage flag is false, so once that flag is set, later
                    // boots skip this step.
                    if ((ver == PreferenceDatabase.DatabaseVersion.SM_V1 || ver == PreferenceDatabase.DatabaseVersion.SM_1_TABLET || ver == PreferenceDatabase.DatabaseVersion.SM_V2 || ver == PreferenceDatabase.DatabaseVersion.DS_V1) && !newDB.isFunctionUsage()) {
                        /* Export old setting of activated feature */
                        oldDB.migrate(ver);
                        Log.w("seatbelt", "old setting for feature = " + oldDB.isFunctionUsageEnabled());
                        // Only an enabled old setting is carried over: it marks the EULA as agreed
                        // and the function as used, then removes the old data. A disabled old
                        // setting leaves both stores as they are.
                        if (oldDB.isFunctionUsageEnabled()) {
                            Log.i("seatbelt", "Export activation status. from " + ver);
                            newDB.setEulaAgreed(true);
                            newDB.setFunctionUsage(true);
                            oldDB.cleanupOldData();
                        }
                    } else {
                        Log.w("seatbelt", "no need to export old setting");
                    }

                    if ("ChinaNalSecurity".equals(CscFeature.getInstance().getString("CscFeature_Common_ConfigLocalSecurityPolicy"))) {
                        Boolean oldUseWlan = SmPreferences.getInstance(context).isUseWlanAccepted();
                        boolean newUseWlan = newDB.isWlanAccepted();

                        // The SmPreferences value is written into the threat state only when the
                        // two differ, so a boot with matching settings makes no write.
                        if (newUseWlan != oldUseWlan) {
                            Log.i("seatbelt", "Synchronizes wifi usage setting: " + oldUseWlan);
                            ThreatStateUtil.setWifiPermission(context, oldUseWlan);
                        }
                    }
                } else {
                    Log.i("seatbelt", "feature is disabled");
                }
            }

            // Every action, boot included, passes this check; when it fails, nothing is reset,
            // forwarded or scheduled.
            if (isProtectionEnabled(context) == false) {
                Log.w("seatbelt", "feature is not either activated or enabled");
            } else {
                if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
                    // On boot, recorded statuses are reset before the intent reaches the service.
                    StatusRecorder sr = new StatusRecorder(context);
                    sr.resetAllStatuses();
                }
                // Both steps run for each intent. For example, a completed background scan is
                // forwarded to the service and also re-arms the one-week alarm.
                forwardToService(context, intent);
                dispatchAction(context, intent);
            }
        } else {
            Log.w("seatbelt", "intent or action is null");
        }
    }
}
