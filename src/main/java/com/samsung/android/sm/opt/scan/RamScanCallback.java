/*
 * Bridges AppScanTask results into CleanManager. It passes every result field to a RamScanTask run
 * on a new thread, which stores the values and reports the RAM score.
 */
package com.samsung.android.sm.opt.scan;

import com.samsung.android.sm.opt.scan.ram.AppScanTask;
import com.samsung.android.sm.opt.taskmanager.AppItem;

import java.util.List;

class RamScanCallback implements AppScanTask.AppScanCallback {

    final CleanManager owner;
    RamScanCallback(CleanManager cleanManager) {
        owner = cleanManager;
    }

    @Override
    public void onScanResult(boolean fullScan, List<AppItem> apps,
                             int cleanScore, int processCount,
                             long memSize) {
        new Thread(new RamScanTask(this, apps, fullScan, cleanScore,
                memSize, processCount)).start();
    }

}
