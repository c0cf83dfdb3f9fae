/*
 * Handles three report actions on the IntentService worker thread and sends counts, settings and
 * package names through the SmartManagerUtils feature-survey calls. The power-saving report runs
 * only when its property is enabled and the spcm_switch value is "1". It then runs in order:
 * collectUsageStats fills the three maps from usage stats and the AppFreezer table,
 * logPowerSavingPackages sends every map entry with its unused-day count, and
 * reportPowerSavingRatio sends the counts and a percentage. The setting itself is reported whether
 * the switch is on or off. The maps are instance fields that are never cleared, so entries from an
 * earlier intent handled by the same instance stay in them.
 */
package com.samsung.android.sm.service;

import android.app.IntentService;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.util.secutil.Log;

import com.samsung.android.sm.base.SmApplication;
import com.samsung.android.sm.base.SmContract;
import com.samsung.android.sm.base.SmDbManager;
import com.samsung.android.sm.base.SmartManagerUtils;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class WeeklyReportService extends IntentService {

    private static final String TAG = WeeklyReportService.class.getSimpleName();

    /**
     * Maps each package to its whole unused days, for AppFreezer rows with isSMFreezed 0 and
     * extras 9.
     */
    private HashMap<String, Integer> spcmOffUnusedDays                  = new HashMap();
    /**
     * Maps each package to the same day count, for rows with isSMFreezed 1.
     */
    private HashMap<String, Integer> appFreezerUnusedDays               = new HashMap();
    /**
     * Holds each package's last-used time in epoch milliseconds, taken from usage stats;
     * getUnusedDays reads it before falling back to the APK file date.
     */
    private HashMap<String, Long> lastTimeUsedByPackage                 = new HashMap();
    private Context context;
    private PackageManager packageManager;
    private UsageStatsManager usageStatsManager;

    public WeeklyReportService() {
        super(WeeklyReportService.class.getSimpleName());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        packageManager = context.getPackageManager();
        // "usagestats" is the value of Context.USAGE_STATS_SERVICE.
        usageStatsManager = (UsageStatsManager) getSystemService("usagestats");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            String intnetAction = intent.getAction();
            Log.secI(TAG, "action : " + intnetAction);
            switch (intnetAction) {
                case "com.samsung.android.sm.ACTION_REPORT_AUTORUNLIST":
                    if (SmApplication.isPropertyEnabled("chn.autorun")) {
                        reportAutoRunList();
                    }
                    break;
                case "com.samsung.android.sm.ACTION_REPORT_SPCMLIST":
                    if (!SmApplication.isPropertyEnabled("battery.app.powersaving")) {
                        Log.secI(TAG, "spcm disabled. skip log");
                    }else {
                        // A missing spcm_switch value defaults to "1", so power saving counts as
                        // on unless another value is stored.
                        boolean status = "1".equals(SmDbManager.getStringValue(context.getContentResolver(), "spcm_switch", "1"));
                        if (status) {
                            collectUsageStats();
                            logPowerSavingPackages();
                            reportPowerSavingRatio();
                        }
                        reportSpcmSetting(status);
                    }
                    break;
                case "com.samsung.android.sm.ACTION_REPORT_AUTORESET":
                    reportAutoRestart();
                    break;
                default:
                    Log.secW(TAG, "Ignored action : " + intnetAction);
                    break;
            }
        }
    }
    private void reportAutoRunList() {
        // The first count covers all app-optimisation targets and is sent as ATON.
        Cursor c = context.getContentResolver().query(SmContract.AppFreezer.CONTENT_URI, new String[] {
                "package_name"
        }, "isAppOptTarget=1", null, null);

        if (c != null) {
            Log.secD("SmLog", "AuTorun target apps count : " + c.getCount());
            SmartManagerUtils.sendFeatureSurveyValue(context, "ATON", c.getCount());
            c.close();
        }

        // The second query narrows the targets to those with autoRun=1. Its count is sent as AUTO,
        // and each package name is sent as a separate WHIT entry.
        c = context.getContentResolver().query(SmContract.AppFreezer.CONTENT_URI,
                new String[] { "package_name"}, "isAppOptTarget=1 AND autoRun=1", null, null);

        if (c != null) {
            Log.secD("SmLog", "AUTOrun allowed apps count : "+ c.getCount());
            SmartManagerUtils.sendFeatureSurveyValue(context, "AUTO", c.getCount());
            while (c.moveToNext()) {
                String packageName = c.getString(c.getColumnIndex("package_name"));
                Log.secI("SmLog", "autorun allowed list pkg : " + packageName);
                SmartManagerUtils.sendFeatureSurveyText(context, "WHIT", packageName, null);
            }
            c.close();
        }
    }

    private void collectUsageStats() {
        Calendar calendar = Calendar.getInstance();
        // Field 6 is Calendar.DAY_OF_YEAR, so the query window starts three days ago. Interval
        // type 3 is UsageStatsManager.INTERVAL_YEARLY.
        calendar.add(6, -3);
        List<UsageStats> usageStatsList = this.usageStatsManager.queryUsageStats(3, calendar.getTimeInMillis(), System.currentTimeMillis());
        if (usageStatsList != null) {
            for (UsageStats usageStats : usageStatsList) {
                // A package that appears in several stats buckets keeps the value from the last
                // bucket read, which need not be its latest time.
                this.lastTimeUsedByPackage.put(usageStats.getPackageName(), usageStats.getLastTimeUsed());
                Log.secD(TAG, "sortedMap package = " + usageStats.getPackageName() + " time = " + usageStats.getLastTimeUsed());
            }
            ContentResolver resolver = context.getContentResolver();
            Cursor c = null;
            try {
                c = resolver.query(SmContract.AppFreezer.CONTENT_URI, null, null, null, null);
            } catch(Exception e) {
                // a failed query leaves the cursor null and nothing is collected
            } finally {
                if (c != null) {
                    // On an empty cursor, moveToFirst leaves isAfterLast true, so the loop does
                    // not run.
                    c.moveToFirst();
                    while (!c.isAfterLast()) {
                        String pkgName = c.getString(c.getColumnIndex("package_name"));
                        int isSmFreezed = c.getInt(c.getColumnIndex("isSMFreezed"));
                        int extras = c.getInt(c.getColumnIndex("extras"));
                        // isSMFreezed 1 selects the frozen map whatever extras holds. Rows with
                        // neither isSMFreezed 0 plus extras 9 nor isSMFreezed 1 are skipped.
                        if (isSmFreezed == 0 && extras == 9) {
                            spcmOffUnusedDays.put(pkgName, Integer.valueOf(getUnusedDays(pkgName)));
                        } else if (isSmFreezed == 1) {
                            appFreezerUnusedDays.put(pkgName, Integer.valueOf(getUnusedDays(pkgName)));
                        }
                        c.moveToNext();
                    }
                }
                if (c != null) {
                    c.close();
                }
            }
        }
    }

    private void logPowerSavingPackages() {
        for (String packageName : spcmOffUnusedDays.keySet()) {
            Log.secI("SmLog", "spcm off pkg : " + packageName + " unusedday = " + String.valueOf(spcmOffUnusedDays.get(packageName)));
            // Each package goes out as its own entry: PSEX for the spcm-off map and PSAL for the
            // frozen map.
            SmartManagerUtils.sendFeatureSurveyExtra(context, "PSEX", packageName, spcmOffUnusedDays.get(packageName).intValue());
        }
        for (String packageName : appFreezerUnusedDays.keySet()) {
            Log.secI("SmLog", "appfreezer pkg : " + packageName + " unusedday = " + String.valueOf(appFreezerUnusedDays.get(packageName)));
            SmartManagerUtils.sendFeatureSurveyExtra(context, "PSAL", packageName, appFreezerUnusedDays.get(packageName).intValue());
        }
    }

    private void reportPowerSavingRatio() {
        Cursor c1 = null;
        Cursor c2 = null;
        ContentResolver resolver = context.getContentResolver();
        try {
            // c1 counts targets that are frozen or have extras 1. c2 counts targets that have
            // neither, and a null extras value counts as not 1.
            c1 = resolver.query(SmContract.AppFreezer.CONTENT_URI,
                    new String[] { "_id"},
                    "isAppOptTarget=1 AND (isSMFreezed=1 OR extras=1) ", null, null);

            c2 = resolver.query(SmContract.AppFreezer.CONTENT_URI,
                    new String[] { "_id"},
                    "isAppOptTarget=1 AND (isSMFreezed!=1 AND (extras!=1 OR extras IS NULL)) ",
                    null, null);

            if (c1 != null && c2 != null) {
                Log.secD("SmLog", "Power Saving apps CountT : " + c1.getCount());
                SmartManagerUtils.sendFeatureSurveyValue(context, "PSCT", c1.getCount());
                Log.secD("SmLog", "Power Saving Excluded apps Count : " + c2.getCount());
                SmartManagerUtils.sendFeatureSurveyValue(context, "PSEC", c2.getCount());

                float f = 0.0f;
                if (c1.getCount() == 0) {
                    f = 0.0f;
                } else {
                    // Example: 6 saving apps and 14 excluded apps give 6 / 20 * 100 = 30.0. Zero
                    // saving apps short-circuit to 0, which also avoids dividing by zero when both
                    // counts are 0.
                    f = (((float) c1.getCount()) / (((float) (c2.getCount() + c1.getCount())))) * 100.0f;
                }
                // The "##" pattern rounds to a whole number using DecimalFormat's default
                // half-even mode, so 33.3 gives "33". Long.valueOf then parses that text back into
                // the value that is sent.
                DecimalFormat format = new DecimalFormat("##");
                SmartManagerUtils.sendFeatureSurveyValue(context, "PSRT", Long.valueOf(format.format((double) f)).longValue());
                Log.secD("SmLog", "Power Saving apps RaTio : " + Long.valueOf(format.format((double) f)));
            }
        } catch (Exception e) {
            Log.secE(TAG, "Exception during appfreezer query", e);
        } finally {
            if (c1 != null) {
                c1.close();
            }
            if (c2 != null) {
                c2.close();
            }
        }
    }

    private void reportAutoRestart() {
        // The enabled setting is sent as 1000 and the disabled setting as 0.
        long autoReset = ServiceUtils.isSilentAutoResetEnabled(context) ? 1000 : 0;
        Log.secD("SmLog", "Auto ReSTart option : " + autoReset);
        SmartManagerUtils.sendFeatureSurveyValue(context, "ARST", autoReset);
    }

    private void reportSpcmSetting(boolean on) {
        // The fallback passed is "72". When chn.autorun is enabled, the value is read again with
        // "168" as the fallback.
        String spcmUnusedPeriod = SmDbManager.getStringValue(context.getContentResolver(),
                "spcm_locking_time",
                "72");

        if (SmApplication.isPropertyEnabled("chn.autorun")) {
            spcmUnusedPeriod = SmDbManager.getStringValue(context.getContentResolver(),
                    "spcm_locking_time",
                    "168");
        }

        Log.secI(TAG, "Spcm master setting : " + on + ", period : " + spcmUnusedPeriod);
        SmartManagerUtils.sendFeatureSurveyText(context,
                "PSST", on ? "enable" : "disable", spcmUnusedPeriod);
    }

    /**
     * Counts whole 86400000 ms periods, so a last use 2.5 days ago gives 2, and anything under one
     * day gives 0.
     */
    private int getUnusedDays(String pkgName) {
        int unusedDays = 0;
        long currentTime = System.currentTimeMillis();
        if (this.lastTimeUsedByPackage.containsKey(pkgName)) {
            if (currentTime - ((Long) this.lastTimeUsedByPackage.get(pkgName)).longValue() < 86400000) {
                unusedDays = 0;
            } else {
                unusedDays = (int) ((currentTime - ((Long) this.lastTimeUsedByPackage.get(pkgName)).longValue()) / 86400000);
            }
        } else {
            try {
                // A package with no usage-stats entry falls back to its APK file's last-modified
                // time. An unknown package leaves the result at 0.
                unusedDays = (int) ((currentTime - new File(this.packageManager.getApplicationInfo(pkgName, 0).sourceDir).lastModified()) / 86400000);
            } catch (PackageManager.NameNotFoundException e) {
                Log.secD(TAG, "NameNotFoundException ");
            }
        }
        return unusedDays;
    }
}
