/*
 * Scans running apps in the background and scores how many could be optimized. onPreExecute gets
 * the tracker, memory monitor and package manager, and reads the per-app and maximum points.
 * doInBackground keeps the launchable running apps, sums their memory, flags each app as frozen or
 * as an opt target from two provider queries, and caps the score. onPostExecute hands the list,
 * score, count and size to the listener, so the listener must be set before the task finishes; a
 * cancelled task never reports.
 */
package com.samsung.android.sm.opt.scan.ram;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.AsyncTask;
import android.util.secutil.Log;

import com.samsung.android.sm.base.SmContract;
import com.samsung.android.sm.base.SmDbManager;
import com.samsung.android.sm.opt.taskmanager.AppItem;
import com.samsung.android.sm.opt.taskmanager.MemoryMonitor;
import com.samsung.android.sm.opt.taskmanager.RunningAppTracker;

import java.util.ArrayList;
import java.util.List;

public class AppScanTask extends AsyncTask<Object, Void, Object> {
    private Context context;

    private RunningAppTracker appProvider;
    private MemoryMonitor memoryMonitor;
    private ContentResolver resolver;
    private int pointsPerApp;
    private int maxPoints;

    private PackageManager packageManager;

    private int optScore;
    private int optAppCount;
    private long totalSize;

    private AppScanCallback listener;

    private List<AppItem> scannedApps = new ArrayList<>();

    /**
     * Static, so the three-minute window in onPostExecute is shared by every instance of the task.
     */
    private static long lastScanTime = 0;

    public AppScanTask(Context context) {
        this.context = context;
        resolver = context.getContentResolver();
    }

    @Override
    protected void onCancelled() {
        // AsyncTask calls this instead of onPostExecute after a cancel, so the listener gets
        // nothing and only the partial results are dropped here.
        optScore = 0;

        totalSize = 0;
        scannedApps.clear();

        super.onCancelled();
    }

    public void setListener(AppScanCallback listener) {
        this.listener = listener;
    }

    @Override
    protected void onPostExecute(Object result) {
        if (isCancelled()) {
            return;
        }
        boolean resultNonEmpty = false;
        long currentTimeMills = System.currentTimeMillis();

        // The flag is true when the execute argument was Boolean true, or when more than 180000 ms
        // have passed since the last true report; a true result restarts that window. For example,
        // a false argument two minutes after the last report gives false.
        if ((result != null && (Boolean) result) || Math.abs(currentTimeMills - lastScanTime) > 3 * 60 * 1000) {
            resultNonEmpty = true;
            lastScanTime = currentTimeMills;
        }

        listener.onScanResult(resultNonEmpty, scannedApps, optScore, optAppCount, totalSize);
    }

    @Override
    protected void onPreExecute() {
        appProvider = RunningAppTracker.getInstance().init(context);
        packageManager = context.getPackageManager();

        memoryMonitor = MemoryMonitor.getInstance().init(context);

        // Read on the UI thread before doInBackground runs; the defaults 1 and 10 apply when the
        // settings store has no value.
        pointsPerApp = SmDbManager.getIntValue(resolver, "c_ram_per_app_point", 1);
        maxPoints = SmDbManager.getIntValue(resolver, "c_ram_max_point", 10);


        super.onPreExecute();
    }

    @Override
    protected Object doInBackground(Object... params) {
        List<AppItem> runningApps = appProvider.loadRunningApps(true);
        for (AppItem app : runningApps) {
            // Only apps that have a launch intent are kept and counted toward totalSize.
            if (packageManager.getLaunchIntentForPackage(app.getPackageName()) != null) {
                scannedApps.add(app);
                totalSize += memoryMonitor.getAppPss(app);
            }
        }

        // Each list is queried once per scan, so the per-app checks below are list lookups rather
        // than provider queries.
        ArrayList<String> frozenPkgList = getFrozenPackages();
        ArrayList<String> autorunBlockedPkgList = getOptTargetPackages();

        for (AppItem appItem : scannedApps) {
            String pkgName = appItem.getPackageName();
            boolean isFrozen = frozenPkgList.contains(pkgName);
            appItem.setFrozen(isFrozen);
            boolean isPolicyBlocked = autorunBlockedPkgList.contains(pkgName);
            appItem.setOptTarget(isPolicyBlocked);
            if (isPolicyBlocked) {
                Log.secD("SLOG", "normal app is: " + pkgName);
                optAppCount++;
            }
        }
        // The score is capped at maxPoints. With 1 point per app and a maximum of 10, 4 targets
        // score 4 and 12 targets score 10.
        optScore = (pointsPerApp * optAppCount >= maxPoints) ? maxPoints : (pointsPerApp * optAppCount);

        // Passes the first execute argument back to onPostExecute, where it helps decide the flag.
        return (params != null && params.length > 0) ? params[0] : null;
    }

    public void cancelScan() {
        cancel(true);
    }

    private ArrayList<String> getFrozenPackages() {
        ArrayList<String> packagesList = new ArrayList<String>();
        Cursor cursor = context.getContentResolver().query(SmContract.AppFreezer.CONTENT_URI,
                new String[]{"package_name"}, "isSMFreezed=1",
                null, null);
        if (cursor != null) {
            try {
                // moveToPosition(-1) places the cursor before the first row, so moveToNext visits
                // every row including the first. A null cursor yields an empty list.
                for (cursor.moveToPosition(-1); cursor.moveToNext(); ) {
                    packagesList.add(cursor.getString(cursor.getColumnIndex("package_name")));
                }
            } finally {
                cursor.close();
            }
        }
        return packagesList;
    }

    private ArrayList<String> getOptTargetPackages() {
        ArrayList<String> list = new ArrayList<String>();

        // Selects rows marked as opt targets whose autoRun is 0.
        Cursor cursor = context.getContentResolver().query(SmContract.AppFreezer.CONTENT_URI,
                new String[]{"_id", "package_name"},
                "isAppOptTarget=1 AND autoRun=" + Integer.toString(0), null, null);
        list.clear();
        if (cursor != null) {
            try {
                for (cursor.moveToPosition(-1); cursor.moveToNext(); ) {
                    list.add(cursor.getString(cursor.getColumnIndex("package_name")));
                }
            } finally {
                cursor.close();
            }
        }

        return list;
    }

    public interface AppScanCallback {
        void onScanResult(boolean resultOutdated, List<AppItem> appList, int score, int appCount, long size);
    }
}
