/*
 * Receives one package's size from the package-stats wrapper and turns it into an AppUsageEntry on
 * the owning UsageScanTask. It computes whole days since last use from the shared usage map. When
 * the task is not sorting by last launch, it also computes whole days since the APK file was last
 * modified. It then appends the entry, counts the reply and calls notifyResult, which posts the
 * final result once every app has replied.
 */
package com.samsung.android.sm.opt.storage.scan;

import android.app.usage.UsageStats;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.text.format.DateUtils;
import android.util.secutil.Log;

import com.samsung.android.smcore.IPackageStatsObserverWrapper;

import java.io.File;
import java.util.SortedMap;

class PackageSizeListener implements IPackageStatsObserverWrapper.IPackageStatsObserverWrapperListener {
    final UsageScanTask owner;
    final String packageName;
    final SortedMap<String, UsageStats> stats;
    final Drawable icon;
    final String label;

    PackageSizeListener(UsageScanTask task, String packageName, SortedMap<String, UsageStats> stats, Drawable icon, String label) {
        this.owner = task;
        this.packageName = packageName;
        this.stats = stats;
        this.icon = icon;
        this.label = label;
    }

    @Override
    public void onFoundPackageSize(long size) {
        PackageManager pm = owner.context.getPackageManager();
        ApplicationInfo appInfo = null;
        try {
            appInfo = pm.getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Holds the APK file's last-modified time in milliseconds, not an elapsed span; it stays 0
        // if the app info lookup failed.
        long elapsedSinceInstalled = 0;
        if (appInfo != null) {
            String sourcePath = appInfo.sourceDir;
            long installedTime = (new File(sourcePath)).lastModified();
            elapsedSinceInstalled = installedTime;
        }
        long daysSinceLaunched = -1;
        long daysSinceInstalled = -1;

        long currentTime = System.currentTimeMillis();
        UsageStats usageStats = stats.get(packageName);

        if (usageStats != null) {
            Long launchTime = usageStats.getLastTimeUsed();
            long foregroundTime = usageStats.getTotalTimeInForeground();

            Log.secD(UsageScanTask.TAG, "packageName: " + packageName + ", launchTime: " + launchTime +
                    ", installedTime: " + elapsedSinceInstalled + ", currentTime" + currentTime +
                    ", mTotalTimeInForeground: " + foregroundTime);

            // Days are counted only when the app has foreground time in the queried window and a
            // last use before now; otherwise daysSinceLaunched stays -1.
            if (launchTime != null && foregroundTime > 0
                    && currentTime > launchTime) {
                long timeDiff = currentTime - launchTime;
                // Integer division floors the result: a last use 3.5 days ago (302,400,000 ms)
                // gives 3.
                daysSinceLaunched = timeDiff / DateUtils.DAY_IN_MILLIS;

            }
        }
        // Computed only in install mode; with sortByLastLaunched true, daysSinceInstalled stays
        // -1.
        if (!owner.sortByLastLaunched && currentTime > elapsedSinceInstalled) {
            daysSinceInstalled = (currentTime - elapsedSinceInstalled) / DateUtils.DAY_IN_MILLIS;
        }
        AppUsageEntry entry = new AppUsageEntry(icon, label, packageName, size, false, daysSinceLaunched, daysSinceInstalled, false, null);

        owner.entries.add(entry);

        // Must follow the add, because notifyResult compares requestCount with the app count, and
        // the handler sorts entries once the two are equal.
        owner.requestCount++;
        Log.secV(UsageScanTask.TAG, "mRequestCount : " + owner.requestCount);
        owner.notifyResult(false);
    }
}
