/*
 * Static helpers for the data-saving feature. They read and write its on/off flags as 0/1 system
 * settings, and keep its app list, timestamps, counters, consent flag and compression levels in
 * the "ULTRA_DATA_USAGE" preferences. They also query package, SIM and tethering state, post and
 * cancel its three notifications, and send freeze and unfreeze broadcasts. getDataUsedWithUds adds
 * the provider's stored rows to live usage counted from the baseline saved by
 * setDataUsedBeforeUds. syncSpcmSwitch branches on isUdsEnabled, so "udsState" has to be written
 * before it is called.
 */
package com.samsung.android.sm.ui.uds;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.SystemProperties;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.text.format.DateUtils;
import android.util.Log;

import com.samsung.android.sm.R;
import com.samsung.android.sm.base.SmContract;
import com.samsung.android.sm.base.SmDbManager;
import com.samsung.android.sm.common.CommonUtils;
import com.samsung.android.sm.ui.uds.uploadcompression.CompressedUploadActivity;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Formatter;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class UdsUtils {
    /**
     * Kept only in memory by setUdsActive and isUdsActive: it starts false in each new process and
     * is never saved.
     */
    private static boolean udsActive = false;
    /**
     * Starts true in each process. Only setUdsAllowed changes it, and isUdsAllowed returns it
     * without using its context.
     */
    private static boolean udsAllowed = true;
    /**
     * Shared buffer behind dateFormatter. The formatter appends to it, so getCycleDateRangeText
     * empties it before each use.
     */
    private static final StringBuilder formatBuilder = new StringBuilder(50);
    private static final Formatter dateFormatter = new Formatter(formatBuilder, Locale.getDefault());
    private static final String TAG = "UDSUtils";

    /**
     * Only a stored 1 counts as enabled, and a missing setting reads as 0.
     * showUdsEnableNotification reads the same key with -1 to tell the missing case apart.
     */
    public static boolean isUdsEnabled(Context context) {
        return 1 == Settings.System.getInt(context.getContentResolver(), "udsState", 0);
    }

    public static void setUdsEnabled(Context context, boolean isEnabled) {
        Log.d(TAG, "set uds enabled : " + isEnabled);
        Settings.System.putInt(context.getContentResolver(), "udsState", isEnabled ? 1 : 0);
    }

    /**
     * Uses the same 0/1 encoding under its own key, so it can differ from the main flag.
     */
    public static boolean isUdsEnabledAfterSimRemoved(Context context) {
        return 1 == Settings.System.getInt(context.getContentResolver(), "udsStateSimRemoved", 0);
    }

    public static void setUdsEnabledAfterSimRemoved(Context context, boolean isEnabled) {
        Log.d(TAG, "set uds enabled after sim removed: " + isEnabled);
        Settings.System.putInt(context.getContentResolver(), "udsStateSimRemoved", isEnabled ? 1 : 0);
    }

    public static boolean isDataCompressionEnabled(Context context) {
        return 1 == Settings.System.getInt(context.getContentResolver(), "Opera_Max_State", 0);
    }

    public static void setDataCompressionEnabled(Context context, boolean isEnabled) {
        Log.d(TAG, "set data compression enabled : " + isEnabled);
        Settings.System.putInt(context.getContentResolver(), "Opera_Max_State", isEnabled ? 1 : 0);

    }

    /**
     * Passes when the property contains any of the three words anywhere, so "PIN_REQUIRED" and
     * "UNKNOWN" count as ready too, while a value such as "ABSENT" returns false.
     */
    public static boolean isSimReady() {
        String simState = SystemProperties.get("gsm.sim.state");
        if (simState.contains("READY") || simState.contains("UNKNOWN") || simState.contains("PIN_REQUIRED")) {
            return true;
        }
        return false;
    }

    /**
     * True only when "UNKNOWN" appears and "READY" does not. "UNKNOWN" gives true, but
     * "UNKNOWN,READY" gives false here and true in isSimReady.
     */
    public static boolean isSimUnknown() {
        String simState = SystemProperties.get("gsm.sim.state");
        if (!simState.contains("READY") && simState.contains("UNKNOWN")) {
            return true;
        }
        return false;
    }

    public static boolean isAirplaneModeOn(Context context) {
        return 1 == Settings.Global.getInt(context.getContentResolver(), "airplane_mode_on", 0);
    }

    /**
     * Reads the global "mobile_data" value; a missing value counts as off.
     */
    public static boolean isMobileDataEnabled(Context context) {
        return 1 == Settings.Global.getInt(context.getContentResolver(), "mobile_data", 0);
    }

    public static void setMobileDataEnabled(Context context, boolean isEnabled) {
        Settings.Global.putInt(context.getContentResolver(), "mobile_data", isEnabled ? 1 : 0);
    }

    public static void setUdsActive(boolean isActive) {
        udsActive = isActive;
    }

    public static boolean isUdsActive() {
        return udsActive;
    }

    /**
     * Takes the package of the top activity in the most recent task and maps it to its uid, or -1
     * if the package lookup fails. It needs at least one running task, because get(0) is read
     * without a size check.
     */
    public static int getForegroundPackageUid(Context context) {
        String packageName = ((ActivityManager.RunningTaskInfo)
                ((ActivityManager) context
                        .getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1).get(0))
                .topActivity.getPackageName();
        int returnUid = -1;
        try {
            returnUid = context.getPackageManager().getApplicationInfo(packageName, 0).uid;
            Log.d(TAG, "foreground Task package name=[" + packageName + "] UID=" + returnUid);
        } catch (PackageManager.NameNotFoundException e) {
            Log.w(TAG, "Exception while fetching app info of : " + packageName);
        }
        return returnUid;
    }

    /**
     * Returns -1 when the package can't be found, the same result as getForegroundPackageUid.
     */
    public static int getUidForPackage(Context context, String packageName) {
        int returnUid = -1;

        try {
            returnUid = context.getPackageManager().getApplicationInfo(packageName, 0).uid;
            Log.d(TAG, "getUIDForPackage - PackageName : " + packageName);
        } catch (PackageManager.NameNotFoundException e) {
            Log.w(TAG, "Exception while fetching app info of : " + packageName);
        }
        return returnUid;
    }

    /**
     * Reads the comma-joined text written by setAllowedApps and drops empty pieces, so "a,b,"
     * yields [a, b] and a stored "" yields an empty list. Only when the key was never written does
     * it return six "Empty" placeholders, which lets callers tell never set apart from set to
     * nothing.
     */
    public static List<String> getAllowedApps(Context context) {
        List<String> appList = new ArrayList<String>();
        SharedPreferences preferences = context.getSharedPreferences("ULTRA_DATA_USAGE", Context.MODE_PRIVATE);
        String arr = preferences.getString("ALLOWED_APPS_LIST_KEY", null);
        if (null != arr) {
            String[] package_names = arr.split(",");
            for (String pckgName : package_names) {
                if (!pckgName.isEmpty()) {
                    appList.add(pckgName);
                }
            }
        } else {
            for (int i = 0; i < 6; i++) {
                appList.add("Empty");
            }
        }
        return appList;
    }

    /**
     * Puts a comma after every name, including the last: [a, b] is stored as "a,b,". A name
     * containing a comma would come back as two entries. apply() makes the value visible to
     * readers at once and writes it to disk later.
     */
    public static void setAllowedApps(Context context, List<String> appList) {
        StringBuilder pckgNames = new StringBuilder("");
        for (String pckg : appList) {
            pckgNames.append(pckg + ",");
        }
        SharedPreferences preferences = context.getSharedPreferences("ULTRA_DATA_USAGE", Context.MODE_PRIVATE);

        SharedPreferences.Editor preferencesEditor = preferences.edit();
        preferencesEditor.putString("ALLOWED_APPS_LIST_KEY", pckgNames.toString());
        preferencesEditor.apply();
    }

    /**
     * Only ever sets the flag to true; nothing in this class clears it.
     */
    public static void enableStartSaving(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("ULTRA_DATA_USAGE", Context.MODE_PRIVATE);

        SharedPreferences.Editor preferencesEditor = preferences.edit();
        preferencesEditor.putBoolean("isStartSavingEnable", true);
        preferencesEditor.apply();
    }

    public static boolean isAlwaysTurnOnMobileData(Context context) {
        return 1 == Settings.System.getInt(context.getContentResolver(), "isAlwaysTurnOnMobileData", 0);
    }

    public static void setAlwaysTurnOnMobileData(Context context, boolean isEnabled) {
        Settings.System.putInt(context.getContentResolver(), "isAlwaysTurnOnMobileData", isEnabled ? 1 : 0);
    }

    /**
     * Adds one entry per launcher activity rather than per package, so a package with two launcher
     * activities appears twice.
     */
    public static List<String> getLauncherPackages(Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);

        List<ResolveInfo> apps = context.getPackageManager().queryIntentActivities(intent, 0);
        List<String> packageNameList = new ArrayList<String>();
        for (ResolveInfo d : apps) {
            packageNameList.add(d.activityInfo.packageName);
        }
        return packageNameList;
    }

    /**
     * Any lookup failure counts as not installed. The metadata flag only changes what is fetched,
     * not the result.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        boolean installed = false;
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_META_DATA);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    // Returns true when the package is in a disabled state or is unknown.
    public static boolean isApplicationDisabled(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        boolean returnVal = true;
        try {
            int state = packageManager.getApplicationEnabledSetting(packageName);
            // The default state and the explicitly enabled state both reach the else branch and
            // return false.
            if (state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED ||
                    state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER ||
                    state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED) {
                returnVal = true;
            } else {
                returnVal = false;
            }
        } catch (IllegalArgumentException e) {
        }
        return returnVal;
    }

    /**
     * Returns 0 when no start time has been stored.
     */
    public static Long getUdsServiceStartTime(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("ULTRA_DATA_USAGE", Context.MODE_PRIVATE);
        return preferences.getLong("UDS_SERVICE_START_TIME", 0);
    }

    public static void setUdsServiceStartTime(Context context, Long startTime) {
        SharedPreferences preferences = context.getSharedPreferences("ULTRA_DATA_USAGE", Context.MODE_PRIVATE);

        SharedPreferences.Editor preferencesEditor = preferences.edit();
        preferencesEditor.putLong("UDS_SERVICE_START_TIME", startTime);
        preferencesEditor.apply();
    }

    /**
     * Returns 0 when nothing was stored. getDataUsedWithUds subtracts this baseline from the
     * current total usage.
     */
    public static Long getDataUsedBeforeUds(Context context) {
        SharedPreferences udsDataPrefs = context.getSharedPreferences("ULTRA_DATA_USAGE", Context.MODE_PRIVATE);
        return udsDataPrefs.getLong("DATA_USED_BEFORE_STARTING_UDS", 0);
    }

    public static void setDataUsedBeforeUds(Context context, Long mobileTotalDataUsed) {
        SharedPreferences udsDataPrefs = context.getSharedPreferences("ULTRA_DATA_USAGE", Context.MODE_PRIVATE);
        SharedPreferences.Editor preferencesEditor = udsDataPrefs.edit();
        preferencesEditor.putLong("DATA_USED_BEFORE_STARTING_UDS", mobileTotalDataUsed);
        preferencesEditor.apply();
    }

    /**
     * When no start was stored, the calendar is set to -1 ms, one millisecond before the epoch,
     * rather than null; that instant marks the unset case.
     */
    public static Calendar getLastKnownCycleStart(Context context) {
        SharedPreferences pref = context.getSharedPreferences("ULTRA_DATA_USAGE", Context.MODE_PRIVATE);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(pref.getLong("LAST_KNOWN_DATA_CYCLE_START_TIME", -1));
        return calendar;
    }

    /**
     * Returns -1 when no total has been stored.
     */
    public static long getLastKnownTotalDataUsed(Context context) {
        SharedPreferences pref = context.getSharedPreferences("ULTRA_DATA_USAGE", Context.MODE_PRIVATE);
        return pref.getLong("LAST_KNOWN_TOTAL_DATA_USED", -1);
    }

    public static boolean isStartSavingEnabled(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("ULTRA_DATA_USAGE", Context.MODE_PRIVATE);
        return preferences.getBoolean("isStartSavingEnable", false);
    }

    /**
     * Tests the system flag bit. A package that can't be found prints a stack trace and returns
     * false.
     */
    public static boolean isSystemApp(Context context, String packageName) {
        boolean isSystemApp = false;
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, 0);
            if (0 != (info.flags & ApplicationInfo.FLAG_SYSTEM)) {
                isSystemApp = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return isSystemApp;
    }

    /**
     * Defaults to false; agreeEula is the only method here that sets it, and only to true.
     */
    public static boolean isEulaAgreed(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("ULTRA_DATA_USAGE", Context.MODE_PRIVATE);
        return preferences.getBoolean("UDS_EULA_AGREEMENT", false);
    }

    public static void agreeEula(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("ULTRA_DATA_USAGE", Context.MODE_PRIVATE);
        SharedPreferences.Editor preferencesEditor = preferences.edit();
        preferencesEditor.putBoolean("UDS_EULA_AGREEMENT", true);
        preferencesEditor.apply();
    }

    /**
     * Sums bg_data_consumed over rows lying wholly inside firstDate..lastDate, then adds usage not
     * yet written to the provider while the service runs. Example: rows of 200 and 100, a live
     * total of 1000 and a baseline of 800 give 300 + 200 = 500.
     */
    public static long getDataUsedWithUds(Context context, long firstDate, long lastDate) {
        Log.d(TAG, "getDataUsedWithUDS()");
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = null;
        // This first query reads every row only to log it; nothing from it goes into the result.
        cursor = resolver.query(SmContract.UltraDataSavingsPackage.CONTENT_URI, null, null, null, null);

        if (null != cursor) {
            Log.d(TAG, "[getDataUsedWithUDS_ALL] " + cursor.getCount() + " rows returned");
            if (cursor.moveToFirst()) {
                do {
                    Log.d(TAG, "[getDataUsedWithUDS_ALL]  COLUMN_NAME_START_TIME: " + cursor.getLong(cursor.getColumnIndex("start_time"))
                            + " COLUMN_NAME_END_TIME: " + cursor.getLong(cursor.getColumnIndex("end_time"))
                            + " COLUMN_NAME_BG_DATA_CONSUMED" + cursor.getLong(cursor.getColumnIndex("bg_data_consumed")));
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        Log.v(TAG, "[getDataUsedWithUDS] " + "cycleStartTime = " + firstDate + " cycleEndTime, " + lastDate);
        // Both bounds are inclusive, and a row must start and end inside them. A row that began
        // before firstDate is left out whole, not prorated.
        cursor = resolver.query(SmContract.UltraDataSavingsPackage.CONTENT_URI, null,
                firstDate + " <= start_time AND end_time <= " + lastDate, null, null);

        long dataUsed = 0;

        // If this query returns null, the result is 0 and live usage is not added either.
        if (null != cursor) {
            Log.d(TAG, "[getDataUsedWithUDS] " + cursor.getCount() + " rows returned");
            if (cursor.moveToFirst()) {
                do {
                    dataUsed += cursor.getLong(cursor.getColumnIndex("bg_data_consumed"));
                } while (cursor.moveToNext());
                Log.v(TAG, "[getDataUsedWithUDS] " + "Data stored in DB = " + dataUsed);
            }
            // Get uds data usage which has not been updated in db
            if (UDSService.isRunning()) {
                long totalUsage = DataUsageUtils.getTotalUsage(context);
                // A zero or negative difference, where the baseline is at or above the current
                // total, adds nothing.
                long dataUsageToBeAccounted = totalUsage - getDataUsedBeforeUds(context);
                if (dataUsageToBeAccounted > 0) {
                    dataUsed += dataUsageToBeAccounted;
                }
            }
            Log.v(TAG, "[getDataUsedWithUDS] " + "Data returned = " + dataUsed);
            cursor.close();
        }
        return dataUsed;
    }

    /**
     * Shows the cycle from its start to the day before the same date next month: a 15 March start
     * gives 15 March to 14 April. The date steps rely on Calendar rolling over: a 1 March start
     * moves to 1 April, then day 0 becomes 31 March.
     */
    public static String getCycleDateRangeText(Context context) {
        Calendar c = DataUsageUtils.getCycleStart(context);
        Long start = c.getTimeInMillis();
        c.set(Calendar.MONTH, c.get(Calendar.MONTH) + 1);
        c.set(Calendar.DAY_OF_MONTH, c.get(Calendar.DAY_OF_MONTH) - 1);
        Long end = c.getTimeInMillis();
        // The shared buffer still holds the previous call's text; clearing it first stops the new
        // range from being appended after the old one.
        UdsUtils.formatBuilder.delete(0, UdsUtils.formatBuilder.length());
        return DateUtils.formatDateRange(context,
                UdsUtils.dateFormatter, start, end,
                DateUtils.FORMAT_SHOW_DATE
                        | DateUtils.FORMAT_ABBREV_MONTH,
                null).toString();
    }

    public static long getDataSavedByCompression(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("ULTRA_DATA_USAGE", Context.MODE_PRIVATE);
        return preferences.getLong("UDS_DATA_SAVED_BY_COMPRESSION", 0);
    }

    public static void setDataSavedByCompression(Context context, long dataSaved) {
        Log.d(TAG, "data saved by compression : " + dataSaved);
        SharedPreferences preferences = context.getSharedPreferences("ULTRA_DATA_USAGE", Context.MODE_PRIVATE);
        SharedPreferences.Editor preferencesEditor = preferences.edit();
        preferencesEditor.putLong("UDS_DATA_SAVED_BY_COMPRESSION", dataSaved);
        preferencesEditor.apply();
    }

    /**
     * Keeps the text before the first slash of the stored component, so "com.example.ime/.Service"
     * gives "com.example.ime". A value without a slash gives "".
     */
    public static String getDefaultInputMethodPackage(Context context) {
        String defaultInputMethod = Settings.Secure.getString(context
                .getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
        return defaultInputMethod.contains("/") ? defaultInputMethod.substring(0, defaultInputMethod.indexOf("/")) : "";
    }

    /**
     * Reading with -1 separates a never-written udsState from a stored 0. The notification is
     * posted only in the never-written case, and writing 0 afterwards stops it from being posted
     * again while leaving the feature off.
     */
    public static void showUdsEnableNotification(Context context) {
        Log.d(TAG, "showUDSEnableNotificaiton()");
        int udsStateValue = Settings.System.getInt(context.getContentResolver(), "udsState", -1);
        if (-1 == udsStateValue) {
            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(context)
                            .setSmallIcon(R.drawable.uds_status)
                            .setContentTitle(context.getString(R.string.enable_uds_notification_title))
                            .setContentText(context.getString(R.string.enable_uds_notification_summary))
                            .setAutoCancel(true);

            // All three notification methods build this same intent with request code 0, so they
            // resolve to one shared PendingIntent, and FLAG_UPDATE_CURRENT refreshes it in place.
            Intent intent = new Intent(context, UDSActivity.class);
            PendingIntent pendingIntent =
                    PendingIntent.getActivity(
                            context,
                            0,
                            intent,
                            PendingIntent.FLAG_UPDATE_CURRENT);

            mBuilder.setStyle(new NotificationCompat.BigTextStyle()
                    .bigText(context.getString(R.string.enable_uds_notification_summary)));
            mBuilder.setContentIntent(pendingIntent);

            NotificationManager notificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // 1001 is one of the three ids that cancelUdsNotifications removes. Posting again
            // under the same id replaces the shown notification.
            notificationManager.notify(1001, mBuilder.build());
            Settings.System.putInt(context.getContentResolver(), "udsState", 0);
        }
    }

    /**
     * Unlike the enable notification, this one is posted on every call, replacing any earlier one
     * under id 1002.
     */
    public static void showFileDownloadNotification(Context context) {
        Log.d(TAG, "showFileDownloadNotificaiton()");

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context)
                        .setSmallIcon(R.drawable.uds_status)
                        .setContentTitle(context.getString(R.string.uds_downloading_notification_title))
                        .setContentText(context.getString(R.string.uds_downloading_notification_summary))
                        .setAutoCancel(true);

        Intent intent = new Intent(context, UDSActivity.class);
        PendingIntent pendingIntent =
                PendingIntent.getActivity(
                        context,
                        0,
                        intent,
                        PendingIntent.FLAG_UPDATE_CURRENT);

        mBuilder.setStyle(new NotificationCompat.BigTextStyle()
                .bigText(context.getString(R.string.uds_downloading_notification_summary)));
        mBuilder.setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(1002, mBuilder.build());
    }

    /**
     * Posted under id 1003 with no state check, so repeated calls replace the same notification.
     */
    public static void showRoamingNotification(Context context) {
        Log.d(TAG, "showRoamingStartUdsNotificaiton()");

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context)
                        .setSmallIcon(R.drawable.uds_status)
                        .setContentTitle(context.getString(R.string.uds_roaming_start_uds_notification_title))
                        .setContentText(context.getString(R.string.uds_roaming_start_uds_notification_summary))
                        .setAutoCancel(true);

        Intent intent = new Intent(context, UDSActivity.class);
        PendingIntent pendingIntent =
                PendingIntent.getActivity(
                        context,
                        0,
                        intent,
                        PendingIntent.FLAG_UPDATE_CURRENT);

        mBuilder.setStyle(new NotificationCompat.BigTextStyle()
                .bigText(context.getString(R.string.uds_roaming_start_uds_notification_summary)));
        mBuilder.setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(1003, mBuilder.build());
    }

    /**
     * Cancels by id the three notifications posted above. Cancelling one that isn't showing has no
     * effect.
     */
    public static void cancelUdsNotifications(Context context) {
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(1001);
        notificationManager.cancel(1002);
        notificationManager.cancel(1003);
    }

    /**
     * Types 0, 1 and 2 select the image, video and audio keys. Any other type, or a key never
     * written, gives level 1.
     */
    public static int getCompressionLevel(Context context, int videoType) {
        SharedPreferences preferences = context.getSharedPreferences("ULTRA_DATA_USAGE", Context.MODE_PRIVATE);
        int level = 1;
        switch (videoType) {
            case 0:
                level = preferences.getInt("upload_compression_level_image", 1);
                break;
            case 1:
                level = preferences.getInt("upload_compression_level_video", 1);
                break;
            case 2:
                level = preferences.getInt("upload_compression_level_audio", 1);
                break;
            default:
                break;
        }
        return level;
    }

    /**
     * An unknown type writes nothing, though apply() still runs on the empty edit.
     */
    public static void setCompressionLevel(Context context, int videoType, int level) {
        SharedPreferences preferences = context.getSharedPreferences("ULTRA_DATA_USAGE", Context.MODE_PRIVATE);
        SharedPreferences.Editor preferencesEditor = preferences.edit();

        switch (videoType) {
            case 0:
                preferencesEditor.putInt("upload_compression_level_image", level);
                break;
            case 1:
                preferencesEditor.putInt("upload_compression_level_video", level);
                break;
            case 2:
                preferencesEditor.putInt("upload_compression_level_audio", level);
                break;
            default:
                break;
        }
        preferencesEditor.apply();
    }

    /**
     * Calls the connectivity manager's getTetheredIfaces through reflection and counts tethering
     * as active when at least one interface comes back. Any failure, including a missing method,
     * is printed and reads as not tethering.
     */
    public static boolean isTetheringActive(Context context) {
        Boolean tetheringActive = false;
        final ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        try {
            Method method = manager.getClass().getDeclaredMethod(
                    "getTetheredIfaces");
            method.setAccessible(true);
            String[] tetheredIfaces = (String[]) method.invoke(manager);
            if (tetheredIfaces != null && tetheredIfaces.length > 0) {
                tetheringActive = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tetheringActive;
    }

    public static void clearImageDefaults(Context context) {
        List<IntentFilter> filters = new ArrayList<IntentFilter>();
        List<ComponentName> activities = new ArrayList<ComponentName>();
        final PackageManager packageManager = context.getPackageManager();
        // Fills filters and activities as parallel lists, so index i pairs each filter with its
        // component.
        packageManager.getPreferredActivities(filters, activities, null);

        for (int i = 0; i < filters.size(); i++) {
            IntentFilter filter = filters.get(i);
            Boolean hasGetContentAction = false;
            Boolean hasImageDataType = false;
            for (int j = 0; j < filter.countActions(); j++) {
                if (Intent.ACTION_GET_CONTENT.equals(filter.getAction(j))) {
                    hasGetContentAction = true;
                }
            }
            for (int j = 0; j < filter.countDataTypes(); j++) {
                // The comparison is exact, so a filter for a specific type such as "image/png"
                // does not match.
                if ("image".equals(filter.getDataType(j))) {
                    hasImageDataType = true;
                }
            }
            // When both tests match, every preferred activity of that package is cleared, not only
            // the image one.
            if (hasGetContentAction == true && hasImageDataType == true) {
                packageManager.clearPackagePreferredActivities(activities.get(i).getPackageName());
                Log.d(TAG, "Cleared default for package : " + activities.get(i).getPackageName());
            }
        }

    }

    public static void enableCompressedUploadActivity(Context context) {
        try {
            // DONT_KILL_APP keeps this app's process running while the component changes state.
            // Any failure is printed and ignored, the same as in disableCompressedUploadActivity.
            context.getPackageManager().setComponentEnabledSetting(new ComponentName(context,
                            CompressedUploadActivity.class), PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                    PackageManager.DONT_KILL_APP);
            Log.d(TAG, "enable CompressedUploadActivity");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void disableCompressedUploadActivity(Context context) {
        try {
            context.getPackageManager().setComponentEnabledSetting(new ComponentName(context,
                            CompressedUploadActivity.class), PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                    PackageManager.DONT_KILL_APP);
            Log.d(TAG, "disable CompressedUploadActivity");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isUdsAllowed(Context context) {
        return udsAllowed;
    }

    public static void setUdsAllowed(boolean val) {
        udsAllowed = val;
    }

    /**
     * When enabled, saves the current "spcm_switch" value, then forces it to "0" and disables app
     * locking. When disabled, restores the saved value, defaulting to "1" if none was saved.
     * Calling the enabled branch again before disabling keeps the first saved value.
     */
    public static void syncSpcmSwitch(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("ULTRA_DATA_USAGE", Context.MODE_PRIVATE);

        if (UdsUtils.isUdsEnabled(context)) {
            String currentSpcmState = SmDbManager.getStringValue(context.getContentResolver(),
                    "spcm_switch",
                    "1");
            // The flag means only the first enable records the earlier value. Without it, a second
            // call while enabled would save the already forced "0".
            if (!preferences.getBoolean("appoptimization_state_saved", false)) {
                SharedPreferences.Editor preferencesEditor = preferences.edit();
                preferencesEditor.putString("appoptimization_saved_state", currentSpcmState);
                preferencesEditor.putBoolean("appoptimization_state_saved", true);
                preferencesEditor.apply();
            }

            Log.i(TAG, "UDS enabled, uds_current_state : " + currentSpcmState);
            SmDbManager.putStringValue(context.getContentResolver(),
                    "spcm_switch",
                    "0");
            CommonUtils.sendAppLockingControl(context, false);
        } else {
            String savedSpcmState = preferences.getString("appoptimization_saved_state", "1");
            // Removing the flag lets the next enable capture a fresh value. The saved string stays
            // until it is overwritten then.
            preferences.edit().remove("appoptimization_state_saved").apply();
            // Any saved value other than "1" is restored as "0", with app locking turned off.
            boolean udsSavedState = "1".equals(savedSpcmState);
            Log.i(TAG, "UDS disabled, uds_saved_state : " + udsSavedState);
            SmDbManager.putStringValue(context.getContentResolver(),
                    "spcm_switch",
                    udsSavedState ? "1" : "0");
            CommonUtils.sendAppLockingControl(context, udsSavedState);
        }
    }

    public static boolean isDataPowerSaving(Context context) {
        return 1 == Settings.System.getInt(context.getContentResolver(),
                "data_powersaving_mode", 0);
    }

    public static void disableUdsComponents(Context context) {
        Log.i(TAG, "disableUDSPackageComponents");
        try {
            // Looks up this app's receivers and services and disables those whose classes are in
            // "com.samsung.android.sm.ui.uds". A null receivers or services array would throw
            // NullPointerException.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_RECEIVERS);
            ActivityInfo[] receivers = packageInfo.receivers;
            for (ActivityInfo receiver : receivers) {
                // The prefix ends in a dot, so it also matches subpackages such as
                // uploadcompression, but not sibling packages whose names merely begin with "uds".
                if (!receiver.name.startsWith("com.samsung.android.sm.ui.uds.")) {
                    continue;
                }
                ComponentName componentName = new ComponentName(receiver.packageName, receiver.name);
                context.getPackageManager().setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                        PackageManager.DONT_KILL_APP);
            }
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SERVICES);
            ServiceInfo[] services = packageInfo.services;
            for (ServiceInfo service : services) {
                if (!service.name.startsWith("com.samsung.android.sm.ui.uds.")) {
                    continue;
                }
                ComponentName componentName = new ComponentName(service.packageName, service.name);
                context.getPackageManager().setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                        PackageManager.DONT_KILL_APP);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * The list travels under "PACKAGE_NAME". sendUnfreezeBroadcast sends the cancel action with no
     * list, while sendUnfreezeForPackage sends it with a one-item list.
     */
    public static void sendFreezeBroadcast(Context context, ArrayList<String> mPackageList) {
        Log.d(TAG, "freeze broadcast");
        Intent intent = new Intent();
        intent.setAction("com.android.server.am.MARS_TRIGGER_UDS_POLICY");
        intent.putStringArrayListExtra("PACKAGE_NAME", mPackageList);
        context.sendBroadcast(intent);
    }

    public static void sendUnfreezeBroadcast(Context context) {
        Log.d(TAG, "unfreeze broadcast");
        Intent intent = new Intent();
        intent.setAction("com.android.server.am.MARS_CANCEL_UDS_POLICY");
        context.sendBroadcast(intent);
    }

    /**
     * Returns "" when no live wallpaper is set, because getWallpaperInfo gives null for a static
     * wallpaper.
     */
    public static String getLiveWallpaperPackage(Context context) {
        String packageName = "";
        final WallpaperManager mWallpaperManager = WallpaperManager.getInstance(context);
        if (mWallpaperManager != null) {
            final WallpaperInfo wallpaperInfo = mWallpaperManager.getWallpaperInfo();
            if (wallpaperInfo != null) packageName = wallpaperInfo.getPackageName();
        }
        android.util.secutil.Log.secD(TAG, "getCurrentLiveWallpaper: " + packageName);
        return packageName;
    }

    /**
     * Copies the old comma-joined list into the allowed-apps list, replacing whatever was there,
     * and drops empty pieces as getAllowedApps does. Removing the old key afterwards makes later
     * calls do nothing.
     */
    public static void migrateUdmPackages(Context context) {
        ArrayList<String> packageList = new ArrayList<>();
        SharedPreferences preferences = context.getSharedPreferences("UDMPrefs", Context.MODE_PRIVATE);
        String names = preferences.getString("UDM_Package_names", null);
        if (null != names) {
            String[] package_names = names.split(",");
            for (String pckgName : package_names) {
                if (!pckgName.isEmpty()) {
                    packageList.add(pckgName);
                }
            }
            setAllowedApps(context, packageList);
            preferences.edit().remove("UDM_Package_names").apply();
        }
    }

    public static void sendUnfreezeForPackage(Context context, String packageName) {
        Log.d(TAG, "unfreeze broadcast");
        Intent intent = new Intent();
        ArrayList<String> packageList = new ArrayList<>();
        packageList.add(packageName);
        intent.setAction("com.android.server.am.MARS_CANCEL_UDS_POLICY");
        intent.putStringArrayListExtra("PACKAGE_NAME", packageList);
        context.sendBroadcast(intent);
    }

    /**
     * Walks every running process and keeps the last one whose pid matches. A null context, a null
     * process list or no match gives "".
     */
    public static String getProcessName(int pid, Context context) {
        if (context == null)
            return "";

        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> l = mActivityManager.getRunningAppProcesses();
        String mProcessName = "";
        if (l != null) {
            Iterator<ActivityManager.RunningAppProcessInfo> i = l.iterator();
            while (i.hasNext()) {
                ActivityManager.RunningAppProcessInfo info = i.next();
                try {
                    if (info.pid == pid)
                        mProcessName = info.processName;
                } catch (Exception e) {
                }
            }
        }
        return mProcessName;
    }
}
