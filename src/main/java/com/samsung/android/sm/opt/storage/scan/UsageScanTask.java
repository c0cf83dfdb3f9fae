/*
 * Finds launchable user-installed apps, gets each one's code size and usage history, and reports
 * them as older apps and recent ones. scanApps runs in the background: it filters the app list,
 * loads 30 days of usage stats and requests a size for each app. Each reply arrives in a
 * PackageSizeListener, which adds an entry and raises requestCount. notifyResult posts to
 * UsageScanHandler only once requestCount equals the app count, and the handler then runs
 * sortAndFilter and calls the listener. sortByLastLaunched chooses whether recency is judged by
 * last launch or by install time, and it also turns on the preload package scan.
 */
package com.samsung.android.sm.opt.storage.scan;

import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.os.SystemProperties;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.secutil.Log;

import com.samsung.android.sm.base.AppManagerUtils;
import com.samsung.android.sm.base.SmDbManager;
import com.samsung.android.sm.base.SmartManagerUtils;
import com.samsung.android.smcore.IPackageStatsObserverWrapper;

import java.io.File;
import java.io.FilenameFilter;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

public class UsageScanTask extends AsyncTask<Void, Void, Void> {

    static final String TAG = "SMART-TAG:" + UsageScanTask.class.getName();

    Context context;
    private PackageManager packageManager;

    /**
     * Number of apps answered so far, by a size callback or by a failed icon lookup; reset to 0 at
     * the start of each scan.
     */
    int requestCount;

    /**
     * Collects entries unsorted as size replies arrive; sortAndFilter later sorts it in place.
     */
    ArrayList<AppUsageEntry> entries;
    /**
     * Entries left after recent ones are moved out; replaced by a copy in sortAndFilter.
     */
    ArrayList<AppUsageEntry> sortedEntries;
    ArrayList<AppUsageEntry> recentEntries;

    UsageScanListener listener;
    /**
     * Bound to the constructing thread's Looper, so the listener runs on that thread.
     */
    Handler handler = new UsageScanHandler(this);

    /**
     * Cache of the filtered app list; its size is the reply count that notifyResult waits for.
     */
    private List<ApplicationInfo> installedApps;

    private ArrayList<File> apkFiles;
    private ArrayList<String> preloadPackages;
    /**
     * True, the default, judges recency by last launch; false judges it by install time and also
     * loads the preload package list.
     */
    boolean sortByLastLaunched = true;

    public UsageScanTask(Context context) {
        this.context = context;
        this.packageManager = context.getPackageManager();
    }

    public UsageScanTask(Context context, boolean sortByLastLaunched) {
        this(context);
        this.sortByLastLaunched = sortByLastLaunched;
    }

    @Override
    protected Void doInBackground(Void... params) {
        return scanApps(params);
    }

    public void setListener(UsageScanListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        entries = new ArrayList<>();
        sortedEntries = new ArrayList<>();
        recentEntries = new ArrayList<>();
        super.onPreExecute();
    }

    protected Void scanApps(Void... params) {

        PackageManager pm = context.getPackageManager();
        List<ApplicationInfo> appList = getInstalledUserApps(context);
        // Preload packages are gathered only in install mode; the list is kept for
        // getPreloadPackages and is not read in this method.
        if (!sortByLastLaunched) loadPreloadPackages(context);
        // With no qualifying apps the empty message goes out at once, because no size callback
        // would ever raise requestCount.
        if (appList.size() == 0) {
            notifyResult(true);
            return null;
        }
        boolean hasUsageAccess = SmartManagerUtils.hasUsageAccess(context);
        // Usage access is switched on for the query if it was off, and switched back off at the
        // end of this method.
        if (!hasUsageAccess) SmartManagerUtils.setUsageAccessEnable(context, true);
        UsageStatsManager usageStatsManager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        long now = System.currentTimeMillis();
        Calendar cEnd = Calendar.getInstance();
        cEnd.setTimeInMillis(now);
        Calendar cStart = Calendar.getInstance();
        // The query window covers the last 30 days, ending now.
        cStart.setTimeInMillis(now - DateUtils.DAY_IN_MILLIS * 30);

        List<UsageStats> usageStats = usageStatsManager.queryUsageStats(2, cStart.getTimeInMillis(),
                cEnd.getTimeInMillis());
        // Keyed by package name; if the query returns several records for one package, the last
        // one put wins.
        SortedMap<String, UsageStats> statsMap = new TreeMap<>();
        if (usageStats != null) {
            for (UsageStats stats : usageStats) {
                statsMap.put(stats.getPackageName(), stats);
            }
        }

        // Reset before any request is issued, so this scan's replies count from zero.
        requestCount = 0;
        for (ApplicationInfo info : appList) {
            String label = String.valueOf(pm.getApplicationLabel(info));
            if (label != null) {
                {
                    String packageName = info.packageName;
                    try {
                        Drawable icon = packageManager.getApplicationIcon(packageName);
                        IPackageStatsObserverWrapper pkgsizeObserverWrapper = new IPackageStatsObserverWrapper();
                        // Each app gets its own listener carrying its icon, its label and the
                        // shared stats map; the size arrives later through onFoundPackageSize.
                        pkgsizeObserverWrapper.setIPackageStatsObserverWrapperListener(new PackageSizeListener(this, packageName, statsMap, icon, label));

                        pkgsizeObserverWrapper.getPackageSizeInfo(context, info.packageName);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                        // A failed icon lookup still counts as a reply; otherwise requestCount
                        // could not reach the app count and no result would be posted.
                        requestCount++;
                        notifyResult(false);
                    }
                }
            }
        }

        if (!hasUsageAccess) SmartManagerUtils.setUsageAccessEnable(context, false);
        return null;
    }

    /**
     * Builds the list once and caches it, so later calls return the same list. An app is kept only
     * if it is a non-system package, is absent from the database's exclusion list, has a launcher
     * icon and has a non-empty label.
     */
    private List<ApplicationInfo> getInstalledUserApps(Context context) {
        if (installedApps == null) {
            Log.secD(TAG, "getDownloadedAppList()");
            installedApps = new ArrayList<>();
            PackageManager pm = context.getPackageManager();
            List<ApplicationInfo> apps = pm.getInstalledApplications(9344);
            ArrayList<String> excludedPackages = SmDbManager.getType2ExcludedPackages(context.getContentResolver());
            for (ApplicationInfo info : apps) {
                if (!AppManagerUtils.isNonSystemPackage(pm, info.packageName))
                    continue;
                if (excludedPackages.contains(info.packageName))
                    continue;
                if (!AppManagerUtils.hasLauncherIcon(packageManager, info.packageName))
                    continue;
                String label = String.valueOf(pm.getApplicationLabel(info));
                if (label != null && !label.isEmpty()) {
                    installedApps.add(info);
                } else {
                    Log.secD(TAG, "APP NAME IS NOT AVAILABLE");
                }
            }
        }
        return installedApps;
    }

    /**
     * Walks a fixed set of preload directories, two of them under paths built from the sales code,
     * and collects every file ApkFileFilter accepts. It then parses each archive and records each
     * package name once. The result is cached after the first call, and directories that do not
     * exist are skipped.
     */
    private ArrayList<String> loadPreloadPackages(Context context) {
        if (preloadPackages == null) {
            Log.secD(TAG, "getPreLoadAppList()");
            preloadPackages = new ArrayList<>();
            PackageManager pm = context.getPackageManager();

            apkFiles = new ArrayList<>();
            String salesCode = readSalesCode();
            addPackageLocation("/preload/Common_app");
            addPackageLocation("/system/preload");
            addPackageLocation("/system/hidden/Common_app/");
            addPackageLocation("/preload/" + salesCode + "/" + "hidden_app");
            addPackageLocation("/system/hidden/" + salesCode + "/" + "hidden_app");

            if (apkFiles != null && apkFiles.size() > 0) {
                for (File apkFile : apkFiles) {
                    if (apkFile.getPath() != null) {
                        // Archives that fail to parse give null and are skipped.
                        PackageInfo info = pm.getPackageArchiveInfo(apkFile.getPath(), 1);
                        if (info != null) {
                            if (!preloadPackages.contains(info.packageName)) {
                                Log.secD(TAG, "info.packageName" + info.packageName);
                                preloadPackages.add(info.packageName);
                            }
                        }
                    }
                }
            }
        }
        return preloadPackages;
    }

    /**
     * Reads the first sales-code property and falls back to the second when the first is empty;
     * any exception leaves the empty default.
     */
    private String readSalesCode() {
        String salesCode = "";
        try {
            salesCode = SystemProperties.get("ro.csc.sales_code");
            if (TextUtils.isEmpty(salesCode)) {
                salesCode = SystemProperties.get("ril.sales_code");
            }
        } catch (Exception e) {
            Log.secD(TAG, "readSalesCode failed");
        }
        return salesCode;
    }

    /**
     * Null until loadPreloadPackages has run, which scanApps does only when sortByLastLaunched is
     * false.
     */
    public ArrayList<String> getPreloadPackages() {
        return preloadPackages;
    }

    /**
     * Recurses into subdirectories first, then adds this directory's accepted files, so a
     * subdirectory's APKs come before its parent's in apkFiles. A missing path is ignored, and a
     * null listing from an unreadable directory ends this level.
     */
    private void addPackageLocation(String path) {
        Log.secD(TAG, "addPackageLocation");
        FilenameFilter fapk = new ApkFileFilter(this);
        File processDir = new File(path);
        if (processDir.exists()) {
            Log.secD(TAG, processDir.getAbsolutePath() + " exist");
            File subfiles[] = processDir.listFiles();
            if (subfiles == null) {
                Log.secD(TAG, "no file exist");
                return;
            }
            for (File dir : subfiles) {
                if (dir.isDirectory()) {
                    addPackageLocation(dir.getPath());
                }
            }

            if (fapk != null) {
                subfiles = processDir.listFiles(fapk);
                if (subfiles != null) {
                    for (File file : subfiles) {
                        if (file != null) {
                            Log.i(TAG, " " + file.getPath());
                            apkFiles.add(file);
                        } else {
                            Log.e(TAG, "file is null");
                        }
                    }
                }
            }
        }
    }

    /**
     * Requires installedApps to be loaded; scanApps loads it before any call to notifyResult.
     */
    private int getInstalledAppCount() {
        return installedApps.size();
    }

    /**
     * The empty message is sent unconditionally, and the result message only when every app has
     * replied. With 12 apps, the first 11 calls do nothing and the 12th posts MSG_RESULT_ONLY.
     */
    void notifyResult(boolean isEmpty) {
        if (isEmpty) {
            Message msgEmpty = new Message();
            msgEmpty.what = UsageScanHandler.MSG_NO_APP;
            handler.sendMessage(msgEmpty);
        } else if (requestCount == getInstalledAppCount()) {
            Message msg = new Message();
            msg.what = UsageScanHandler.MSG_RESULT_ONLY;
            handler.sendMessage(msg);
        }
    }

    /**
     * Runs on the handler's thread after every reply. It sorts the entries, copies them into
     * sortedEntries, then walks the sorted list and moves qualifying entries from the copy into
     * recentEntries.
     */
    final void sortAndFilter() {

        if (!entries.isEmpty()) {
            // UsageComparator puts the largest daysSinceLaunched first and -1 entries last, with
            // ties going to the larger code size.
            Collections.sort(entries, new UsageComparator());
            sortedEntries = (ArrayList<AppUsageEntry>) entries.clone();

            // Entries over 30 days are skipped; the scan stops at the first entry without a launch record.
            long limit30 = 30L;
            // With day counts 45, 20, 5 and -1, 45 stays, 20 and 5 move to recentEntries, and the
            // walk stops at -1, leaving sortedEntries as [45, -1].
            if (sortByLastLaunched) {
                for (AppUsageEntry entry : entries) {
                    long daysSinceLaunched = entry.getDaysSinceLaunched();
                    Log.secV(TAG, "timeDiff: " + daysSinceLaunched + "appName :" + entry.getPackageName() +
                            "getLastLaunched : " + entry.getDaysSinceLaunched());
                    if (daysSinceLaunched <= limit30) {
                        if (daysSinceLaunched > limit30 || entry.getDaysSinceLaunched() == -1) {
                            break;
                        }
                        Log.secV(TAG, "Recently used apps.");
                        recentEntries.add(entry);
                        // Removal is by identity, since AppUsageEntry does not override equals.
                        sortedEntries.remove(entry);
                    }
                }
            } else {
                // Install mode still walks the list in last-launch order and stops at the first
                // entry without a launch record, but its 30-day test uses daysSinceInstalled.
                for (AppUsageEntry entry : entries) {
                    long daysSinceInstalled = entry.getDaysSinceInstalled();
                    Log.secV(TAG, "timeDiff: " + daysSinceInstalled + "appName :" + entry.getPackageName() +
                            "getInstalled : " + entry.getDaysSinceInstalled());
                    if (daysSinceInstalled <= limit30) {
                        if (daysSinceInstalled > limit30 || entry.getDaysSinceLaunched() == -1) {
                            break;
                        }
                        Log.secV(TAG, "Recently used apps.");
                        recentEntries.add(entry);
                        sortedEntries.remove(entry);
                    }
                }
            }
        }

    }

    /**
     * Sorts by daysSinceLaunched descending, then by code size descending. So (20 days, 5 MB)
     * precedes (3 days, 90 MB), and of two entries at 3 days the 90 MB one comes first.
     */
    public static class UsageComparator implements Serializable, Comparator<AppUsageEntry> {
        @Override
        public int compare(AppUsageEntry lhs, AppUsageEntry rhs) {
            return compareEntries(lhs, rhs);
        }

        public int compareEntries(AppUsageEntry lhs, AppUsageEntry rhs) {
            int result = Long.compare(rhs.getDaysSinceLaunched(), lhs.getDaysSinceLaunched());
            return result == 0 ? Long.compare(rhs.getCodeSize(), lhs.getCodeSize()) : result;
        }
    }

    /**
     * Called on the handler's thread with the remaining entries and the recent ones; both lists
     * are empty when no app qualified.
     */
    public interface UsageScanListener {
        void onResult(ArrayList<AppUsageEntry> sortedEntries, ArrayList<AppUsageEntry> recentEntries);
    }
}
