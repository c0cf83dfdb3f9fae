/*
 * Runs on a worker thread that AppListCallback starts with the loaded app list. It either kills
 * each app's background processes or, when both auto-run properties are enabled, collects the
 * opt-target package names into one broadcast built by IntentFactory. In both branches it adds up
 * the PSS of each counted app from a freshly initialised MemoryMonitor, which it also stores on
 * the CleanManager. It then runs MemoryGc, reports bytes and count to the OptimizeListener, and
 * clears the CleanManager's appScanTask.
 */
package com.samsung.android.sm.opt.scan;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.util.secutil.Log;

import com.samsung.android.sm.base.IntentFactory;
import com.samsung.android.sm.base.SmApplication;
import com.samsung.android.sm.opt.taskmanager.AppItem;
import com.samsung.android.sm.opt.taskmanager.MemoryGc;
import com.samsung.android.sm.opt.taskmanager.MemoryMonitor;

import java.util.ArrayList;
import java.util.List;

class AppKillTask implements Runnable {

    final AppListCallback owner;
    final List<AppItem> appList;

    AppKillTask(AppListCallback appListCallback, List<AppItem> apps) {
        owner = appListCallback;
        appList = apps;
    }

    @Override
    public void run() {
        Log.secV(CleanManager.TAG, "RAM onTaskExecutionFinished()");

        // The CleanManager is reached through two owner links: AppListCallback, then CleanManager.
        ActivityManager am = (ActivityManager) owner.owner.context.getSystemService
                (Context.ACTIVITY_SERVICE);

        int killedProcessCount = 0;
        long memoryFreedCount = 0;

        // Clean up RAM
        owner.owner.memoryCalculator = MemoryMonitor.getInstance().init(owner.owner.context);
        // Both properties must be enabled; if either is off, every app in the list goes through
        // the kill branch.
        boolean useAutoRunPolicy = SmApplication.isPropertyEnabled("chn.autorun")
                && SmApplication.isPropertyEnabled("chn.ram.normal_system");

        ArrayList<String> autorunBlockedPkgNmList = new ArrayList<String>();
        // Example: with 3 apps of which 2 are opt targets, the policy path counts 2 and broadcasts
        // 2 names without killing anything. The kill path counts and kills all 3.
        for (AppItem appItem : appList) {
            if (useAutoRunPolicy) {
                // Under the auto-run policy, opt targets are collected for the broadcast
                // instead of being killed
                if (!appItem.isOptTarget()) {
                    Log.secV(CleanManager.TAG, "autorun allowed app! " + appItem.getPackageName());
                } else {
                    Log.secV(CleanManager.TAG, "autorunBlockedPkg! " + appItem.getPackageName());
                    autorunBlockedPkgNmList.add(appItem.getPackageName());
                    memoryFreedCount += owner.owner.memoryCalculator.getAppPss(appItem);
                    killedProcessCount++;
                }
            } else {
                Log.secV(CleanManager.TAG,
                        "killBackgroundProcesses! " + appItem.getPackageName());
                memoryFreedCount += owner.owner.memoryCalculator.getAppPss(appItem);
                killedProcessCount++;
                // The app's PSS is read before its processes are killed.
                am.killBackgroundProcesses(appItem.getPackageName());
            }
        }

        // No broadcast is sent when no app was blocked, so an empty policy list sends nothing.
        if (useAutoRunPolicy && autorunBlockedPkgNmList.size() > 0) {
            IntentFactory intentFactory = new IntentFactory();
            Intent intent = intentFactory.getAutoRunPolicyIntent(autorunBlockedPkgNmList);
            owner.owner.context.sendBroadcast(intent);
        }

        // Runs once, after every app in the list has been handled.
        MemoryGc.collect(owner.owner.context);

        Log.secV(CleanManager.TAG, "RAM cleaning finished. size : " + memoryFreedCount);
        Log.secV(CleanManager.TAG, "RAM cleaning app size: " + killedProcessCount);

        // Counts include policy-blocked apps that were not killed. The result goes to
        // OptimizeListener only, and cleanProgress is not touched.
        if (owner.owner.ramCleanCallback != null) {
            owner.owner.ramCleanCallback.onRamOptimizeComplete2(memoryFreedCount, killedProcessCount);
        }
        // Clean up the executing app list task
        owner.owner.appScanTask = null;
    }
}
