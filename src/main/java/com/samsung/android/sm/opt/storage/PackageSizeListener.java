/*
 * Handles the reply to one app's size request started by AppSizeTask. It builds a JunkItem with
 * the reported size l and a last-use timestamp, adds it to the task's allApps, and counts the
 * request as finished so that the task can report once every app has replied.
 */
package com.samsung.android.sm.opt.storage;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.util.secutil.Log;

import com.samsung.android.smcore.IPackageStatsObserverWrapper;

import java.io.File;
import java.util.SortedMap;

class PackageSizeListener implements IPackageStatsObserverWrapper.IPackageStatsObserverWrapperListener {
    final AppSizeTask owner;
    final String packageName;
    final SortedMap usageMap;
    final Drawable icon;
    final String label;

    PackageSizeListener(AppSizeTask appSizeTask, String packageName1, SortedMap usageMap1, Drawable icon1,
            String label1) {
        owner = appSizeTask;
        packageName = packageName1;
        usageMap = usageMap1;
        icon = icon1;
        label = label1;
    }

    @Override
    public void onFoundPackageSize(long l) {
        PackageManager pm = owner.context.getPackageManager();
        long lastModified = 0;
        ApplicationInfo info = null;
        try {
            info = pm.getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Without ApplicationInfo, lastModified stays 0, so any recorded use is kept;
        // File.lastModified also returns 0 for a missing file.
        if (info != null) {
            String apkPath = info.sourceDir;
            File newApkFile = new File(apkPath);
            lastModified = newApkFile.lastModified();
        }

        JunkItem item;

        Long lastLaunched = (Long) usageMap.get(packageName);
        if (lastLaunched != null) {
            // A last use earlier than the APK file's modification time counts as no use: last used
            // 100 with the APK modified at 200 gives timestamp 0, which separateRarelyUsedApps
            // treats as rarely used.
            long timestamp = lastLaunched.longValue() >= lastModified ? lastLaunched.longValue() : 0;
            item = new JunkItem(
                    icon,
                    label,
                    packageName,
                    l,
                    false,
                    timestamp,
                    false,
                    null);
        } else {
            item = new JunkItem(
                    icon,
                    label,
                    packageName,
                    l,
                    false,
                    0,
                    false,
                    null);
        }
        // Incrementing before calling sendResult(false) is what lets the last reply trigger the
        // 4097 result.
        owner.allApps.add(item);
        owner.requestCount++;
        Log.secV(AppSizeTask.TAG, "mRequestCount : " + owner.requestCount);
        owner.sendResult(false);
    }
}
