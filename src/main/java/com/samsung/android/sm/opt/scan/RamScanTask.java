/*
 * Holds one RAM scan result. When run, it records that result on the CleanManager reached through
 * RamScanCallback. It sets scanProgress bit 1 and replaces the static ramAppList that
 * startRamClean later hands to RamCleanTask. It then writes the score, memory use and app count to
 * prefs, reports to QuickCleanCallback and calls notifyScanFinished. In fake mode, fixed values
 * replace the scan's values.
 */
package com.samsung.android.sm.opt.scan;

import android.content.SharedPreferences;
import android.util.secutil.Log;

import com.samsung.android.sm.opt.taskmanager.AppItem;

import java.util.List;

class RamScanTask implements Runnable {

    final RamScanCallback owner;
    final List<AppItem> appList;
    final boolean isFullScan;
    final int scoreValue;
    final long memUsage;
    final int appCount;

    RamScanTask(RamScanCallback scanCallback, List<AppItem> apps, boolean fullScan,
                int cleanScore, long memSize, int processCount) {
        owner = scanCallback;
        appList = apps;
        isFullScan = fullScan;
        scoreValue = cleanScore;
        memUsage = memSize;
        appCount = processCount;
    }

    @Override
    public void run() {
        Log.secI(CleanManager.TAG, "RAM Scan onTaskExecutionFinished()");

        // Only the first result per scan is recorded; startScan zeroes scanProgress, so a later
        // result in the same scan is ignored.
        if (1 != (owner.owner.scanProgress & 1)) {
            owner.owner.scanProgress |= 1;

            SharedPreferences.Editor e = owner.owner.prefs.edit();
            // Add to Ram App List for cleaning later
            if (owner.owner.ramAppList != null) {
                owner.owner.ramAppList.clear();
            }
            // A null result keeps the previous reference, which has just been cleared, or null if
            // none existed.
            if (appList != null) {
                owner.owner.ramAppList = appList;
            }
            // A partial scan writes no score unless fake mode is on. The score stored by an
            // earlier full scan then stays and is what gets reported below.
            if (isFullScan || owner.owner.fakeMode) {
                e.putInt("ram_scan_score", owner.owner.fakeMode ? 5 : scoreValue);
            }
            e.putLong("ram_mem_usage",
                    owner.owner.fakeMode ? 125 * 1048576L : memUsage);
            e.putInt("ram_run_app_num",
                    owner.owner.fakeMode ? 5 : appCount);
            e.apply();

            Log.secD(CleanManager.TAG + "/LPF", "ram score: " + scoreValue + ", ");

            // And then update to the caller for displaying
            int score = isFullScan ?
                    scoreValue : owner.owner.prefs.getInt("ram_scan_score", 0);

            if (owner.owner.scoreCallback != null) {
                owner.owner.scoreCallback
                        .onRamScanComplete(owner.owner.fakeMode ? 5 : score,
                                owner.owner.fakeMode ? 5 : appCount);
            }

            // Clean up the executing task
            owner.owner.ramScanTask = null;
            owner.owner.notifyScanFinished();
        }
    }

}
