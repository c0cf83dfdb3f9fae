/*
 * Keeps the AppFreezer table matched to the installed non-system apps other than this one, and
 * writes each app's last-use time from the usage analysis. Rows are added through the content
 * provider and removed or unfrozen through AppFreezerDb. The analysis runs through a
 * ContextDataManager bound to the shared DatabaseHolder, and its time is stored in private
 * preferences, which canAnalyze reads to allow one run a day. One instance holds the application
 * context.
 */
package com.samsung.android.sm.database.lowpowercontext;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;

import com.samsung.android.sm.base.AppFreezerDb;
import com.samsung.android.sm.base.AppManager;
import com.samsung.android.sm.base.SmContract;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Keeps the AppFreezer rows in step with the downloaded apps on the phone and runs the usage
 * analysis that gives each row its lastUsedTime.
 */
public class AppFreezerManager {
    private static final String TAG = "AppFreezerManager";
    private static final long ANALYSIS_INTERVAL_MILLIS = 24L * 60 * 60 * 1000;

    private static AppFreezerManager instance;

    private final Context context;
    private final ContextDataManager dataManager = new ContextDataManager();

    public static synchronized AppFreezerManager getInstance(Context context) {
        if (instance == null) {
            instance = new AppFreezerManager(context.getApplicationContext());
        }
        return instance;
    }

    private AppFreezerManager(Context context) {
        this.context = context;
        // The data manager gets its database once, here, so it has one before any analyze call on
        // this instance.
        dataManager.setDatabase(DatabaseHolder.getInstance(context));
    }

    /** Downloaded apps other than this one: the apps the freezer may stop. */
    static Set<String> getCandidateApps(Context context) {
        Set<String> apps = new HashSet<>();
        // Flag 0 lists every installed application without extra metadata. System packages and
        // this app itself are left out.
        for (ApplicationInfo info : context.getPackageManager().getInstalledApplications(0)) {
            if (!AppManager.isSystemPackage(context.getPackageManager(), info.packageName)
                    && !context.getPackageName().equals(info.packageName)) {
                apps.add(info.packageName);
            }
        }
        return apps;
    }

    static Set<String> getFreezerApps(Context context, String selection, String[] selectionArgs) {
        Set<String> apps = new HashSet<>();
        Cursor c = context.getContentResolver().query(SmContract.AppFreezer.CONTENT_URI,
                new String[]{"package_name"}, selection, selectionArgs, null);
        // A null cursor from the provider gives an empty set instead of an error. The cursor is
        // closed before the set is returned.
        if (c != null) {
            while (c.moveToNext()) {
                apps.add(c.getString(0));
            }
            c.close();
        }
        return apps;
    }

    public void addInstalledApps() {
        Set<String> apps = getCandidateApps(context);
        // Only apps without a row get one. Example: with candidates {a, b, c} and rows for b and
        // d, it inserts a and c and leaves d untouched.
        apps.removeAll(getFreezerApps(context, null, null));
        for (String pkg : apps) {
            addPackage(pkg);
        }
    }

    /** Removes the rows of apps that are no longer installed. */
    public void syncInstalledApps() {
        PackageManager pm = context.getPackageManager();
        Set<String> gone = new HashSet<>();
        // Missing packages are gathered first and removed only after every row has been checked.
        for (String pkg : getFreezerApps(context, null, null)) {
            try {
                pm.getApplicationInfo(pkg, 0);
            } catch (PackageManager.NameNotFoundException e) {
                gone.add(pkg);
            }
        }
        removeApps(gone);
    }

    public void removeApps(Set<String> packages) {
        for (String pkg : packages) {
            removePackage(pkg);
        }
    }

    public void unfreezeApps(Set<String> packages) {
        // The set is copied into a list for AppFreezerDb. Since it comes from a set, the list
        // holds no duplicates.
        AppFreezerDb.updateFreezeStates(context, new ArrayList<>(packages), 0);
    }

    private SharedPreferences getPreferences() {
        return context.getSharedPreferences("lowpowercontext", Context.MODE_PRIVATE);
    }

    /** True when the last analysis is a day old or there was none. */
    public boolean canAnalyze() {
        long last = getPreferences().getLong("last_analysis_time", 0);
        // A missing stamp reads as 0, so the first call returns true. After an analysis at time T
        // it turns true again at T plus 86,400,000 ms.
        return System.currentTimeMillis() - last >= ANALYSIS_INTERVAL_MILLIS;
    }

    /**
     * Analyses the usage log, then stores each freezer app's last use. onFinished, if given, runs
     * after that.
     */
    public void startAnalysis(Set<String> targetPackages, Runnable onFinished) {
        dataManager.analyze(targetPackages);
        Uri uri = SmContract.AppFreezer.CONTENT_URI.buildUpon()
                .appendQueryParameter("ignore_notify", "true").build();
        // Each usage record updates the row with its package name, and a package without a row
        // changes nothing. These updates go through a URI carrying ignore_notify=true, unlike the
        // insert in addPackage.
        for (UsageStatsRecord stats : dataManager.getUsageStats(1101)) {
            ContentValues values = new ContentValues();
            // Stored as epoch milliseconds taken from the record's Date.
            values.put("lastUsedTime", stats.getLastUsedTime().getTime());
            context.getContentResolver().update(uri, values, "package_name=?",
                    new String[]{stats.getAppUsage().getPackageName()});
        }
        // The stamp is written even when no row was updated, so canAnalyze waits a full day after
        // any completed run.
        getPreferences().edit().putLong("last_analysis_time", System.currentTimeMillis()).apply();
        LowpowerLogger.i(TAG, "analysis done");
        if (onFinished != null) {
            onFinished.run();
        }
    }

    public void addPackage(String packageName) {
        ContentValues values = new ContentValues();
        values.put("package_name", packageName);
        // AppFreezer's package_name is UNIQUE, so callers check for an existing row first, as
        // addInstalledApps and updatePackage do.
        context.getContentResolver().insert(SmContract.AppFreezer.CONTENT_URI, values);
        LowpowerLogger.i(TAG, "added " + packageName);
    }

    /** An updated app keeps its row; one that had none and may be frozen gets one. */
    public void updatePackage(String packageName) {
        // System packages never get a row, and an app that already has one keeps its freeze state
        // and counters.
        if (!AppManager.isSystemPackage(context.getPackageManager(), packageName)
                && getFreezerApps(context, "package_name=?", new String[]{packageName}).isEmpty()) {
            addPackage(packageName);
        }
    }

    public void removePackage(String packageName) {
        AppFreezerDb.deleteAppFreezerData(context, packageName);
    }
}
