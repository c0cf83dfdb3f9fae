/*
 * Static helpers with no state besides constants. One group reads and maintains power-consumption
 * records: getPowerConsumingInfos reads the table behind PowerConsumingContract, while the recent,
 * update and delete helpers work on SmContract.PowerConsumingPackage. Another group sends feature
 * survey logs as broadcasts addressed to one package, each gated on a floating-feature flag. The
 * rest read device state: the EULA preference row, usage-stats access through AppOps, sales code
 * and LPC version system properties, charging feature flags, mobile network support and the
 * installed settings package.
 */
package com.samsung.android.sm.base;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.SystemProperties;
import android.text.TextUtils;
import android.util.secutil.Log;

import com.samsung.android.app.floatingfeature.SFloatingFeature;
import com.samsung.android.feature.FloatingFeature;
import com.samsung.android.sdk.dualscreen.SDualScreenActivity;
import com.samsung.android.sm.base.sysinfo.AppStopHelper;

import java.util.ArrayList;

public class SmartManagerUtils {

    private static final String TAG = SmartManagerUtils.class.getSimpleName();

    /**
     * Reads the permission_function_usage preference row and parses its value column with
     * Boolean.parseBoolean, so anything but a case-insensitive "true" gives false. A null cursor,
     * an empty result or any exception also leaves the result false, and the cursor is closed in
     * finally in every case.
     */
    public static boolean getEulaStatus(Context context) {
        boolean status = false;
        ContentResolver resolver = context.getContentResolver();
        Cursor c = null;
        try {
            c = resolver.query(Uri.withAppendedPath(SmContract.PreferenceColumns.CONTENT_URI,
                    "permission_function_usage"), null, null, null, null);
            if (c != null && c.moveToFirst()) {
                String value = c.getString(c.getColumnIndex("value"));
                status = Boolean.parseBoolean(value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        Log.secD(TAG, "getEulaStatus : " + status);
        return status;
    }

    /**
     * Collects package_name from every row of the threat table in cursor order, duplicates
     * included. A null or empty cursor gives an empty list. If an exception is thrown, its stack
     * trace is printed and the names gathered so far are returned, so a partial list is possible.
     */
    public static ArrayList<String> getPowerConsumingPackageNames(Context context) {
        ArrayList<String> mPowerConsumingPkgNames = new ArrayList<String>();
        String column_name;
        Cursor c = null;
        try {
            c = context.getContentResolver().query(SmContract.ThreatColumns.CONTENT_URI, null, null,
                    null, null);
            if (c != null) {
                if (c.moveToFirst()) {
                    do {
                        int column_id = c.getColumnIndex("package_name");
                        column_name = c.getString(column_id);
                        mPowerConsumingPkgNames.add(column_name);
                    } while (c.moveToNext());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            if (c != null)
                c.close();
        }

        return mPowerConsumingPkgNames;
    }

    /**
     * Builds a PowerConsumingInfo for each row of the power-consuming packages table. stopped is 1
     * when the package is in hiddenPackageNames and 0 otherwise, and the read field is always 0.
     * Unlike the other readers, any exception makes it return null instead of a partial list, so
     * callers must handle null. A null cursor gives an empty list.
     */
    public static ArrayList<PowerConsumingInfo> getPowerConsumingInfos(Context context,
            ArrayList<String> hiddenPackageNames) {
        // check pkg information
        ContentResolver resolver = context.getContentResolver();
        ArrayList<PowerConsumingInfo> powerConsumingInfo = new ArrayList<PowerConsumingInfo>();
        Cursor Tmp = null;

        try {
            // db pool is close by something.
            Tmp = resolver.query(PowerConsumingContract.PowerConsumingPackages.CONTENT_URI, null, null,
                    null, null);

            if (Tmp != null) {
                if (Tmp.moveToFirst()) {
                    do {
                        int colNum = Tmp.getColumnIndex("packageName");
                        String packageName = Tmp.getString(colNum);
                        colNum = Tmp.getColumnIndex("percentage");
                        double battery = Tmp.getDouble(colNum);
                        colNum = Tmp.getColumnIndex("time");
                        long time = Tmp.getLong(colNum);

                        colNum = Tmp.getColumnIndex("notified_time");
                        long notification_time = Tmp.getLong(colNum);

                        int stopped = 0;
                        if (hiddenPackageNames != null
                                && hiddenPackageNames.contains(packageName)) {
                            stopped = 1;
                        }

                        Log.secD(TAG, "getPowerConsumingInfos packageName : " + packageName);
                        powerConsumingInfo.add(new PowerConsumingInfo(packageName, battery, time,
                                notification_time, 0, stopped));
                    } while (Tmp.moveToNext());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.secD(TAG, "db pool has been closed from other side");
            powerConsumingInfo = null;
        } finally {
            if (Tmp != null)
                Tmp.close();
        }

        return powerConsumingInfo;
    }

    /**
     * Prunes entries older than 24 hours before reading, so only recent rows come back. Exceptions
     * are not caught here; they reach the caller after the cursor is closed.
     */
    public static ArrayList<PowerConsumingInfo> getRecentPowerConsumingInfos(Context context) {
        // 24 * 60 * 60 * 1000 is 86,400,000 ms, which fits in int and widens to the long
        // parameter.
        deleteOldPowerConsumingInfos(context, 24 * 60 * 60 * 1000);

        ContentResolver resolver = context.getContentResolver();
        ArrayList<PowerConsumingInfo> powerConsumingInfo = new ArrayList<PowerConsumingInfo>();
        Cursor c = null;

        try {
            c = resolver.query(SmContract.PowerConsumingPackage.CONTENT_URI, null, null, null, null);

            if (c != null) {
                if (c.moveToFirst()) {
                    do {
                        int column_id = c.getColumnIndex("package_name");
                        String packageName = c.getString(column_id);
                        column_id = c.getColumnIndex("battery");
                        double battery = c.getDouble(column_id);
                        column_id = c.getColumnIndex("time");
                        long time = c.getLong(column_id);

                        column_id = c.getColumnIndex("noti_time");
                        long notification_time = c.getLong(column_id);

                        column_id = c.getColumnIndex("read");
                        int notification_read = c.getInt(column_id);

                        column_id = c.getColumnIndex("stopped");
                        int stopped = c.getInt(column_id);

                        Log.secD(TAG, "getPowerConsumingInfos packageName : " + packageName);
                        powerConsumingInfo.add(new PowerConsumingInfo(packageName, battery, time,
                                notification_time, notification_read, stopped));
                    } while (c.moveToNext());
                }
            }
        } finally {
            if (c != null)
                c.close();
        }

        return powerConsumingInfo;
    }

    /**
     * Deletes rows whose time is earlier than now minus the given span. The span is in
     * milliseconds, as the 86,400,000 passed by getRecentPowerConsumingInfos shows.
     */
    public static void deleteOldPowerConsumingInfos(Context context, long daysAgo) {
        context.getContentResolver().delete(SmContract.PowerConsumingPackage.CONTENT_URI,
                "time<?",
                new String[] {
                    String.valueOf(System.currentTimeMillis() - daysAgo)
                });
    }

    /**
     * Upserts one row. It first tries an update matched on the packageName argument and inserts
     * the same values only when no row matched. The stored package_name comes from info, while the
     * match uses the separate argument, and battery comes from the argument, not from info. The
     * read column is not among the values, so an update leaves it unchanged.
     */
    public static void updatePowerConsumingPackage(Context context, PowerConsumingInfo info,
            String packageName, double battery) {
        ContentResolver resolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        values.put("time", info.getTime());
        values.put("package_name", info.getPackageName());
        values.put("battery", battery);
        values.put("noti_time", info.getNotificationTime());
        values.put("stopped", info.getStopped());

        int rows = resolver.update(SmContract.PowerConsumingPackage.CONTENT_URI, values,
                "package_name=?", new String[] {
                    packageName
                });
        if (rows <= 0) {
            resolver.insert(SmContract.PowerConsumingPackage.CONTENT_URI, values);
            Log.secD(TAG, "updatePowerConsumingPackage insert : " + packageName);
        } else {
            Log.secD(TAG, "updatePowerConsumingPackage update : " + packageName);
        }
    }

    public static void deletePowerConsumingPackage(Context context, String packageName) {
        Log.secD(TAG, "deletePowerConsumingPackage packageName : " + packageName);
        context.getContentResolver().delete(SmContract.PowerConsumingPackage.CONTENT_URI,
                "package_name=?", new String[] {
                    packageName
                });
    }

    /**
     * Builds one placeholder per name. For three names, a char array of length 2 holds two NUL
     * characters, each replaced by "?,", and a final "?" closes the list, giving "package_name IN
     * (?,?,?)". An empty array skips the delete, which also avoids a negative array size.
     */
    public static void deletePowerConsumingPackages(Context context, String[] packageNames) {
        if (packageNames.length > 0) {
            // one "?" placeholder per package name
            context.getContentResolver().delete(
                    SmContract.PowerConsumingPackage.CONTENT_URI,
                    "package_name IN (" +
                            new String(new char[packageNames.length - 1]).replace("\0", "?,") +
                            "?" + ")", packageNames);
        }
    }

    /**
     * A null selection deletes every row in the table.
     */
    public static void deleteAllPowerConsumingPackages(Context context) {
        context.getContentResolver().delete(SmContract.PowerConsumingPackage.CONTENT_URI, null, null);
    }

    /**
     * Checks the GET_USAGE_STATS app op for this app's own uid and package. Only MODE_ALLOWED
     * counts, so MODE_IGNORED or MODE_DEFAULT give false, as do a missing package or a null
     * service.
     */
    public static boolean hasUsageAccess(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(
                    context.getPackageName(), 0);
            AppOpsManager appOpsManager = (AppOpsManager) context
                    .getSystemService(Context.APP_OPS_SERVICE);
            int mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                    applicationInfo.uid, applicationInfo.packageName);
            return (mode == AppOpsManager.MODE_ALLOWED);

        } catch (PackageManager.NameNotFoundException e) {
            return false;
        } catch (NullPointerException e) {
            return false;
        }
    }

    /**
     * Sets this app's usage-stats op to allowed or ignored through AppStopHelper. Nothing happens
     * if the package info cannot be read or the op code from getUsageStatsOp is negative.
     */
    public static void setUsageAccessEnable(Context context, boolean isEnable) {
        PackageInfo pkgInfo = null;
        try {
            pkgInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            Log.secE(TAG, "setUsageAccessEnable", e);
        }

        if (pkgInfo != null) {
            final int opsmode = isEnable ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_IGNORED;
            if (AppStopHelper.getUsageStatsOp() >= 0) {
                AppStopHelper.setAppOpMode(context, AppStopHelper.getUsageStatsOp(),
                        pkgInfo.applicationInfo.uid, pkgInfo.packageName,
                        opsmode);
            }
        }
    }

    /*
     * FeatureSurvey log usage using intent to ContextService
     */
    private static final String EXTRA_DATA = "data";
    private static final String EXTRA_VALUE = "value";

    /**
     * setPackage on each intent limits delivery to the package named by CVS_PACKAGE.
     */
    private static final String ACTION_FEATURE_SURVEY = "com.samsung.android.providers.context.log.action.USE_APP_FEATURE_SURVEY";
    private static final String CVS_PACKAGE = "com.samsung.android.providers.context";

    /**
     * Sends an entry without a value, since sendFeatureSurveyValue adds the value only when it is
     * positive.
     */
    public static void sendFeatureSurveyLog(Context context, String featureName) {
        sendFeatureSurveyValue(context, featureName, 0);
    }

    /**
     * Returns without sending when context is null or survey mode is off in the floating features.
     * The entry always carries app_id and feature. value is added only when greater than zero, so
     * the receiver sees no difference between 0 and a negative value.
     */
    public static void sendFeatureSurveyValue(Context context, String featureName, long value) {
        if (context == null)
            return;
        if (SFloatingFeature.getInstance().getEnableStatus(
                "SEC_FLOATING_FEATURE_CONTEXTSERVICE_ENABLE_SURVEY_MODE") == false)
            return;

        final ContentValues surveyValues = new ContentValues();

        surveyValues.put("app_id", "com.samsung.android.sm");
        surveyValues.put("feature", featureName);
        if (value > 0) {
            surveyValues.put(EXTRA_VALUE, value);
        }

        Intent intent = new Intent();
        intent.setAction(ACTION_FEATURE_SURVEY);
        intent.putExtra(EXTRA_DATA, surveyValues);
        intent.setPackage(CVS_PACKAGE);

        context.sendBroadcast(intent);
    }

    /**
     * Adds an optional extra field. A null feature or extra, and a value of zero or less, are left
     * out of the entry rather than sent empty.
     */
    public static void sendFeatureSurveyExtra(Context context, String feature, String extra, long value) {
        if (context == null)
            return;
        if (SFloatingFeature.getInstance().getEnableStatus(
                "SEC_FLOATING_FEATURE_CONTEXTSERVICE_ENABLE_SURVEY_MODE") == false)
            return;

        final ContentValues surveyValues = new ContentValues();

        surveyValues.put("app_id", "com.samsung.android.sm");
        if (feature != null)
            surveyValues.put("feature", feature);
        if (extra != null)
            surveyValues.put("extra", extra);
        if (value > 0)
            surveyValues.put(EXTRA_VALUE, value);

        Intent intent = new Intent();
        intent.setAction(ACTION_FEATURE_SURVEY);
        intent.putExtra(EXTRA_DATA, surveyValues);
        intent.setPackage(CVS_PACKAGE);

        context.sendBroadcast(intent);
    }

    /**
     * The value is stored as a string, and each of feature, extra and value is left out when null.
     */
    public static void sendFeatureSurveyText(Context context, String feature, String extra, String value) {
        if (context == null)
            return;
        if (SFloatingFeature.getInstance().getEnableStatus(
                "SEC_FLOATING_FEATURE_CONTEXTSERVICE_ENABLE_SURVEY_MODE") == false)
            return;

        final ContentValues surveyValues = new ContentValues();

        surveyValues.put("app_id", "com.samsung.android.sm");
        if (feature != null)
            surveyValues.put("feature", feature);
        if (extra != null)
            surveyValues.put("extra", extra);
        if (value != null)
            surveyValues.put(EXTRA_VALUE, value);

        Intent intent = new Intent();
        intent.setAction(ACTION_FEATURE_SURVEY);
        intent.putExtra(EXTRA_DATA, surveyValues);
        intent.setPackage(CVS_PACKAGE);

        context.sendBroadcast(intent);
    }

    private static final String ACTION_FEATURE_SURVEY_MULTI = "com.samsung.android.providers.context.log.action.USE_MULTI_APP_FEATURE_SURVEY";
    private static final String EXTRA_DATA_MULTI = "data";
    private static final String EXTRA_VALUE_MULTI = "value";

    /**
     * Sends several entries in one broadcast under the multi-app action, one ContentValues per
     * index. All three arrays are read at the same index, so extras and values must be at least as
     * long as features. Unlike the single-entry senders, every field is put for every index,
     * including a zero value or a null extra.
     */
    public static void sendMultiFeatureSurvey(Context context, String[] features,
            String[] extras, long[] values) {
        if (context == null)
            return;
        if (SFloatingFeature.getInstance().getEnableStatus(
                "SEC_FLOATING_FEATURE_CONTEXTSERVICE_ENABLE_SURVEY_MODE") == false)
            return;

        ContentValues[] logValuesList = new ContentValues[features.length];
        Log.secD(TAG, "Feature size " + features.length);
        for (int i = 0; i < features.length; i++) {
            logValuesList[i] = new ContentValues();

            logValuesList[i].put("app_id",
                    "com.samsung.android.sm");
            logValuesList[i].put("feature", features[i]);
            logValuesList[i].put("extra", extras[i]);
            logValuesList[i].put(EXTRA_VALUE_MULTI, values[i]);

            Log.secD(TAG, "Log for multiple cvs : " + features[i] + " / " + extras[i] + " / "
                    + values[i]);
        }

        Intent intent = new Intent();
        intent.setAction(ACTION_FEATURE_SURVEY_MULTI);
        intent.putExtra(EXTRA_DATA_MULTI, logValuesList);
        intent.setPackage(CVS_PACKAGE);

        context.sendBroadcast(intent);
    }

    /**
     * True when dev.ssrm.lpc_ver is non-empty; an unset property reads as an empty string, so its
     * absence gives false.
     */
    public static boolean hasLpcVersion() {
        String lpcSystemVer = SystemProperties.get("dev.ssrm.lpc_ver");
        Log.secI(TAG, "LPC System Version : " + lpcSystemVer);
        return !TextUtils.isEmpty(lpcSystemVer);
    }

    /**
     * Wraps the activity in an SDualScreenActivity and passes the intent to makeIntent with
     * DualScreen.MAIN before starting it. Only ActivityNotFoundException is caught, and its stack
     * trace is printed.
     */
    public static void startDualScreenActivity(Intent intent, Activity activity) {
        try {
            new SDualScreenActivity(activity);
            SDualScreenActivity.makeIntent(activity, intent, SDualScreenActivity.DualScreen.MAIN, 0);
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads a floating-feature flag, logs only when it is off, and returns it unchanged.
     */
    public static boolean isFastCableChargingSupported() {
        boolean result = SFloatingFeature.getInstance()
                .getEnableStatus("SEC_FLOATING_FEATURE_BATTERY_SUPPORT_HV");
        if (result == false) {
            Log.secD(TAG, "Fast cable charging not exist");
        }
        return result;
    }

    public static boolean isFastWirelessChargingSupported() {
        boolean result = SFloatingFeature.getInstance()
                .getEnableStatus("SEC_FLOATING_FEATURE_BATTERY_SUPPORT_WIRELESS_HV");
        if (result == false) {
            Log.secD(TAG, "Fast wireless charging not exist");
        }
        return result;
    }

    /**
     * True only when all conditions hold: the embedded-SIM feature flag is off, the mobile network
     * is supported, and the sales code is none of the six listed. Any one failing gives false.
     * getSalesCode is called again for each comparison, so the property may be read up to six
     * times.
     */
    public static boolean shouldHideEmbeddedSimSettings(Context context) {
        return !FloatingFeature.getInstance().getEnableStatus(
                "SEC_FLOATING_FEATURE_SETTINGS_SUPPORT_SECURITY_EMBEDEDSIMCARD")
                && !isNetworkUnsupported(context)
                && !"USC".equals(getSalesCode())
                && !"SPR".equals(getSalesCode())
                && !"VMU".equals(getSalesCode())
                && !"BST".equals(getSalesCode())
                && !"XAS".equals(getSalesCode())
                && !"TFN".equals(getSalesCode());
    }

    /**
     * Prefers ril.sales_code and falls back to ro.csc.sales_code when the first is empty. If a
     * read throws, the value held at that point, an empty string, is returned.
     */
    public static String getSalesCode() {
        String salesCode = "";

        try {
            salesCode = SystemProperties.get("ril.sales_code");
            if (TextUtils.isEmpty(salesCode)) {
                salesCode = SystemProperties.get("ro.csc.sales_code");
            }
        } catch (Exception e) {
            Log.secD("Utils", "readSalesCode failed");
        }
        return salesCode;
    }

    /**
     * True when the connectivity service reports no support for TYPE_MOBILE.
     */
    public static boolean isNetworkUnsupported(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager.isNetworkSupported(ConnectivityManager.TYPE_MOBILE) ? false : true;
    }

    /**
     * Looks up com.android.settings and reports whether its APK path ends with SecSettings2.apk. A
     * missing package prints the stack trace and gives false.
     */
    public static boolean isSecSettingsInstalled(Context context) {
        boolean isSecSettingsInstalled = false;
        PackageManager pm = context.getPackageManager();
        try {
            ApplicationInfo ai = pm.getApplicationInfo("com.android.settings", 0);
            isSecSettingsInstalled = ai.sourceDir.endsWith("SecSettings2.apk");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return isSecSettingsInstalled;
    }
}
