/*
 * Turns power-consumption records into lists of apps that drain the battery. buildAppPowerList
 * sorts the records by power and resolves each package's label and icon into AppPowerEntry rows
 * for display. buildAppPowerListForNotification sorts the same way, then keeps only apps that can
 * be restricted and are at or above a threshold read from settings. It drops apps that are
 * excluded, already read or using audio, and records each survivor through SmartManagerUtils. Both
 * methods return null for null input and otherwise a new list, leaving the caller's list
 * reordered.
 */
package com.samsung.android.sm.opt.power;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.secutil.Log;

import com.samsung.android.sm.base.AppManagerUtils;
import com.samsung.android.sm.base.PowerConsumingInfo;
import com.samsung.android.sm.base.SmApplication;
import com.samsung.android.sm.base.SmContract;
import com.samsung.android.sm.base.SmDbManager;
import com.samsung.android.sm.base.SmartManagerUtils;
import com.samsung.android.sm.base.sysinfo.ActionResolver;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Iterator;

public class BatteryStatistics {
    private static final String TAG = "BatteryStatistics";
    private final Context context;

    public BatteryStatistics(Context context) {
        this.context = context;
    }

    /**
     * Collections.sort reorders the caller's list in place, so the output also runs from highest
     * power down. Packages whose info or resources cannot be found are logged and left out, so the
     * result can be shorter than the input.
     */
    public ArrayList<AppPowerEntry> buildAppPowerList(ArrayList<PowerConsumingInfo> appList) {
        ArrayList<AppPowerEntry> newAppList = null;
        if (appList == null) {
            Log.secD(TAG, "appList == null");
        } else {
            Log.secD(TAG, "appList size : " + appList.size());
            Collections.sort(appList, new PowerDescComparator(this));
            newAppList = new ArrayList();
            PackageManager pm = this.context.getPackageManager();
            for (PowerConsumingInfo app : appList) {
                String packageName = app.getPackageName();
                double power = app.getPower();
                Log.secD(TAG, "buildAppPowerList packageName : " + packageName + " power : " + power);
                try {
                    // Flag 128 is PackageManager.GET_META_DATA. A package that is no longer
                    // installed throws NameNotFoundException, which is caught below.
                    ApplicationInfo appInfo = pm.getApplicationInfo(packageName, 128);
                    String label = pm.getApplicationLabel(appInfo).toString();
                    Log.secV(TAG, packageName);
                    Object icon = pm.getApplicationIcon(appInfo);
                    newAppList.add(new AppPowerEntry(label, (Drawable) icon, packageName, power));
                    Log.secV(TAG, "Adding " + label + " to draining list");
                } catch (PackageManager.NameNotFoundException e) {
                    Log.secW(TAG, "NameNotFound", e);
                } catch (Resources.NotFoundException e2) {
                    Log.secW(TAG, "Resources NotFoundException", e2);
                }
            }
        }
        return newAppList;
    }

    public ArrayList<AppPowerEntry> identity(ArrayList<AppPowerEntry> arrayList) {
        return arrayList;
    }

    public ArrayList<PowerConsumingInfo> buildAppPowerListForNotification(ArrayList<PowerConsumingInfo> appList) {
        boolean isUsingAudio = false;
        Log.secD(TAG, "buildAppPowerListForNofi start");
        double oneHrBatteryThreshold;
        if (appList == null) {
            Log.secD(TAG, "appList == null");
            return null;
        }
        ArrayList<PowerConsumingInfo> newAppList;
        Log.secD(TAG, "appList size : " + appList.size());
        // Records with power below this value are skipped; 3.0 is used when no setting is stored.
        oneHrBatteryThreshold = getOneHrBatteryThreshold(3.0d);
        newAppList = new ArrayList();
        PackageManager pm = this.context.getPackageManager();
        // Three name lists come from the database: type-1 excluded packages, packages already
        // read, and type-30 excluded packages, which are checked only under the "cstyle" property.
        ArrayList<String> eventMonitorExcludedPackages = SmDbManager.getType1ExcludedPackages(this.context.getContentResolver());
        ArrayList<String> readPackages = SmDbManager.getReadPackages(this.context.getContentResolver());
        ArrayList<String> smartStayExcludedPackages = SmDbManager.getType30ExcludedPackages(this.context.getContentResolver());
        Collections.sort(appList, new NotifyPowerComparator(this));
        Iterator it = appList.iterator();
        // When usage access is off, it is switched on for the loop and switched back off after it,
        // so the earlier setting holds again on return.
        boolean isUsageAccessEnable = SmartManagerUtils.hasUsageAccess(this.context);
        if (!isUsageAccessEnable) {
            SmartManagerUtils.setUsageAccessEnable(this.context, true);
        }
        // The default of 604800000 ms is seven days. It applies when the stored setting is empty
        // or not positive.
        long recentlyUsedPeriod = getRecentlyUsedPeriod(604800000);
        long curTime = System.currentTimeMillis();
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(curTime);
        cal = Calendar.getInstance();
        cal.setTimeInMillis(curTime - recentlyUsedPeriod);
        while (it.hasNext()) {
            PowerConsumingInfo app = (PowerConsumingInfo) it.next();
            String packageName = app.getPackageName();
            // Apps that AppManagerUtils does not treat as eligible for restriction are logged and
            // never written to the database.
            if (AppManagerUtils.isEligibleForRestriction(this.context, packageName)) {
                double power = app.getPower();
                Log.secD(TAG, "buildAppPowerListForNofi packageName : " + packageName + " power : " + power);
                // With the default threshold of 3.0, power 2.9 is skipped here, while 3.0 and 4.5
                // go on to the exclusion checks.
                if (power < oneHrBatteryThreshold) {
                    continue;
                } else {
                    boolean isExCludeList;
                    boolean isExcluded;
                    if (eventMonitorExcludedPackages.contains(packageName)) {
                        isExCludeList = true;
                    } else {
                        isExCludeList = false;
                    }
                    // The type-30 list is checked only when the package is not on the type-1 list
                    // and the "cstyle" property is enabled; otherwise the type-1 result stands.
                    if (isExCludeList || !SmApplication.isPropertyEnabled("cstyle")) {
                        isExcluded = isExCludeList;
                    } else {
                        isExcluded = smartStayExcludedPackages.contains(packageName);
                    }
                    boolean isNotifiedPkg = readPackages.contains(packageName);
                    // The audio query may throw an Error or an Exception. Both are caught and
                    // logged, so one failing package does not end the loop.
                    try {
                        isUsingAudio = ActionResolver.isUsingAudio(this.context, packageName);
                    } catch (Error e) {
                        Log.secW(TAG, "no audio api error", e);
                    } catch (Exception e2) {
                        Log.secW(TAG, "no audio api exception", e2);
                    }
                    if (isExcluded || isUsingAudio || isNotifiedPkg) {
                        Log.secD(TAG, "isExCludeList : " + isExcluded + ", isUsingAudio : " + isUsingAudio + ", isNotifiedPkg : " + isNotifiedPkg);
                    } else {
                        try {
                            // The label lookup confirms the package exists before its record is
                            // stored; a NameNotFoundException skips both the database update and
                            // the list entry.
                            ApplicationInfo appInfo = pm.getApplicationInfo(packageName, 128);
                            String label = pm.getApplicationLabel(appInfo).toString();
                            Log.secV(TAG, packageName);
                            SmartManagerUtils.updatePowerConsumingPackage(this.context, app, packageName, power);
                            // A new PowerConsumingInfo is built from the input record's fields, so
                            // the returned list holds new objects rather than the caller's
                            // records.
                            newAppList.add(new PowerConsumingInfo(packageName, power, app.getUid(), app.getUsageTime(), app.getStartTime(), app.getEndTime()));
                            Log.secV(TAG, "Adding " + label + " to draining list");
                        } catch (PackageManager.NameNotFoundException e3) {
                            Log.secW(TAG, "NameNotFound", e3);
                        } catch (Resources.NotFoundException e4) {
                            Log.secW(TAG, "Resources NotFoundException", e4);
                        }
                    }
                }
            } else {
                Log.secW(TAG, packageName + " can not be uninstalled. skip inserting draining info to db");
            }
        }
        if (!isUsageAccessEnable) {
            SmartManagerUtils.setUsageAccessEnable(this.context, false);
        }
        return newAppList;
    }

    /**
     * Under the "cstyle" property, this reads c_one_hr_battery_threshold with 3.0 as its own
     * fallback and ignores defaultValue. Otherwise it reads the value column of the first settings
     * row keyed one_hr_battery_threshold, returning defaultValue when the cursor is null or has no
     * rows.
     */
    private double getOneHrBatteryThreshold(double defaultValue) {
        double rtn = defaultValue;
        Cursor cursor;
        if (SmApplication.isPropertyEnabled("cstyle")) {
            rtn = SmDbManager.getDoubleValue(this.context.getContentResolver(), "c_one_hr_battery_threshold", 3.0d);
        } else {
            cursor = this.context.getContentResolver().query(SmContract.SettingsColumns.CONTENT_URI, new String[]{"value"}, "key=?", new String[]{"one_hr_battery_threshold"}, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    rtn = cursor.getDouble(0);
                }
                cursor.close();
            }
        }
        return rtn;
    }

    /**
     * Parses the stored period as milliseconds. An empty string gives 0, and 0 or a negative value
     * returns defaultValue; for example "86400000" returns 86400000 and "-5" returns defaultValue.
     * A non-numeric string makes Long.valueOf throw NumberFormatException, which is not caught
     * here.
     */
    private long getRecentlyUsedPeriod(long defaultValue) {
        String timePeriod = SmDbManager.getStringValue(this.context.getContentResolver(), "setting_key_value_recently_used_period", "");
        long longTimePeriod = 0;
        if (!TextUtils.isEmpty(timePeriod) && Long.valueOf(timePeriod) != null) {
            longTimePeriod = Long.valueOf(timePeriod).longValue();
        }
        if (longTimePeriod <= 0) {
            return defaultValue;
        }
        return longTimePeriod;
    }
}
