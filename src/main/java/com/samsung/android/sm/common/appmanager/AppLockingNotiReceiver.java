/*
 * Drives the app-locking notification through broadcasts. On boot it records the locking state
 * from the "spcm_switch" setting and, when that is on, schedules a daily 12:01 alarm. The alarm's
 * broadcast only sets a "should_notify" flag in the "applocking" preferences. The next
 * ACTION_USER_PRESENT reads and clears that flag, or sees the always-notify flag, and starts
 * AppLockingNotiService. A separate location-detection broadcast may store package names in a
 * setting and post a location power notification.
 */
package com.samsung.android.sm.common.appmanager;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.secutil.Log;

import com.samsung.android.sm.common.CommonUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AppLockingNotiReceiver extends BroadcastReceiver {
    private static final String TAG = AppLockingNotiReceiver.class.getSimpleName();
    /**
     * Reassigned at the start of every onReceive; shouldShowDialog reads it, so it works only
     * after onReceive has set it.
     */
    private SharedPreferences prefs;
    /**
     * Starts true and is ANDed with the setting on boot.
     */
    private boolean bootNotifyEnabled = true;

    @Override
    public void onReceive(Context context, Intent intent) {
        prefs = context.getSharedPreferences("applocking", 0);
        if(intent != null) {
            Log.secD(TAG, "AppLockingNotiReceiver, action : " + intent.getAction());
            switch (intent.getAction()) {
                case Intent.ACTION_BOOT_COMPLETED:
                    // The default "1" treats a missing setting as enabled.
                    boolean appLockingEnabled = bootNotifyEnabled && "1".equals(CommonUtils.getSettingString(context.getContentResolver(), "spcm_switch", "1"));
                    CommonUtils.updateAppLockingState(context, appLockingEnabled);
                    if (appLockingEnabled) {
                        // Scheduling happens only on boot, which re-registers the daily alarm
                        // after a restart.
                        scheduleDailyNotiAlarm(context);
                    }
                break;
                case "com.samsung.android.sm.ACTION_APPLOCKING_NOTI_BROADCAST":
                    // Nothing is shown yet; the notification waits until the user next unlocks the
                    // device.
                    markShouldNotify(context);
                break;
                case Intent.ACTION_USER_PRESENT:
                    // shouldNotify2 clears the flag as it reads it, so one alarm produces at most
                    // one service start unless the always-notify flag is set.
                    boolean shouldNotify = shouldNotify2(context);
                    Log.secD(TAG, "AppLockingNotiReceiver, onReceive, shouldNotify(context)=" + shouldNotify);
                    if(shouldNotify)
                        context.startService(new Intent(context, AppLockingNotiService.class));
                break;
                case "com.samsung.android.sm.ACTION_LOCATION_POWER_CONSUMING_NOTI_DETECT":
                    boolean isAppInstalled = false;
                    // shouldShowDialog needs a positive "show_dialog_count"; a missing key counts
                    // as 3.
                    if (intent != null && intent.hasExtra("recent_location_pkgs") && shouldShowDialog()) {
                        ArrayList<String> recentPkgList = intent.getStringArrayListExtra("recent_location_pkgs");
                        // Continues only when the single reported package is the Google search
                        // app.
                        if (recentPkgList != null && recentPkgList.size() == 1 && recentPkgList.get(0).equals("com.google.android.googlequicksearchbox")) {
                            UsageStatsManager usageStatsManager = (UsageStatsManager) context.getSystemService("usagestats");
                            long end = System.currentTimeMillis();
                            // 259200000 ms is 3 × 24 × 3600 × 1000, a window of the last 72 hours.
                            long begin = end - (259200000);
                            // Interval 1 is UsageStatsManager.INTERVAL_WEEKLY; any stats entry for
                            // the package in the window sets the flag and stops the loop.
                            List<UsageStats> stats = usageStatsManager.queryUsageStats(1, begin, end);
                            for (UsageStats stat : stats) {
                                if ("com.google.android.googlequicksearchbox".equals(stat.getPackageName())) {
                                    isAppInstalled = true;
                                    break;
                                }
                            }
                            // Notifies only when the package has no usage record in the window.
                            if (!isAppInstalled) {
                                String pkgNames = "";
                                // Joins the names with ";" and no trailing separator, so ["a","b"]
                                // gives "a;b". Here the list has one entry, so the result is just
                                // that package name.
                                for (String pkg : recentPkgList) {
                                    if (recentPkgList.indexOf(pkg) == recentPkgList.size() - 1) {
                                        pkgNames += pkg;
                                    } else {
                                        pkgNames += pkg + ";";
                                    }
                                }
                                CommonUtils.putSettingString(context.getContentResolver(), "recent_location_pkgs", pkgNames);
                                CommonUtils.notifyLocationPowerConsuming(context);
                            }
                            // Returns instead of breaking; no code follows the switch, so the
                            // effect is the same.
                            return;
                        }
                    }
                    break;
            }
        }
    }

    public boolean shouldShowDialog() {
        int count = prefs.getInt("show_dialog_count", 3);
        android.util.Log.i(TAG, "Show Dialog count=" + count);
        return count > 0;
    }

    private void markShouldNotify(Context context) {
        SharedPreferences sp = context.getSharedPreferences("applocking", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("should_notify", true);
        editor.apply();
    }

    /**
     * Consumes the alarm flag: it counts only when "doNotShowAgainApplock_noti" is false, and it
     * is cleared only in that case. For example, should_notify=true with doNotShow=true returns
     * false and leaves the flag set. "sm_applocking_notify_always"=true returns true whatever the
     * other keys hold.
     */
    private boolean shouldNotify2(Context context) {
        boolean shouldNotify = false;
        SharedPreferences sp = context.getSharedPreferences("applocking", Context.MODE_PRIVATE);
        shouldNotify = sp.getBoolean("should_notify", false);
        shouldNotify &= !(sp.getBoolean("doNotShowAgainApplock_noti", false));

        if(shouldNotify) {
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean("should_notify", false);
            editor.apply();
        }
        boolean forceNotified = context.getSharedPreferences("applocking", Context.MODE_PRIVATE).getBoolean("sm_applocking_notify_always", false);
        if(shouldNotify || forceNotified) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Targets the next 12:01:00. At 09:30 the alarm is today at 12:01; at 12:00 or later the date
     * moves one day forward first.
     */
    private void scheduleDailyNotiAlarm(Context context) {
        Intent alarmIntent = new Intent();
        alarmIntent.setAction("com.samsung.android.sm.ACTION_APPLOCKING_NOTI_BROADCAST");
        // The fixed request code 2354 with FLAG_UPDATE_CURRENT yields the same PendingIntent on
        // each boot, so AlarmManager replaces the earlier alarm instead of adding another.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 2354, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        if (calendar.get(Calendar.HOUR_OF_DAY) >= 12) {
            calendar.add(Calendar.DATE, 1);
        }
        calendar.set(Calendar.AM_PM, Calendar.PM);
        calendar.set(Calendar.HOUR, 12);
        // HOUR_OF_DAY is set last and fixes the hour at 12. MILLISECOND is not reset, so it keeps
        // the current value.
        calendar.set(Calendar.HOUR_OF_DAY, 12);
        calendar.set(Calendar.MINUTE, 1);
        calendar.set(Calendar.SECOND, 0);

        DateFormat dateFormat = new SimpleDateFormat("yyyy MM dd HH mm ss");
        String StartTime = dateFormat.format(calendar.getTime());
        Log.secI(TAG, "Register app locking noti alarm at : " + StartTime);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP fires even while the device sleeps, and the alarm then repeats every
        // INTERVAL_DAY from the first trigger.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
    }
}
