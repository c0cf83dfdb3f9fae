/*
 * Receives the app list from AppListLoader and hands it to RamCleanRunnable on a new thread, so
 * the per-app PSS reads and kills run on their own thread.
 */
package com.samsung.android.sm.opt;

import com.samsung.android.sm.opt.taskmanager.AppItem;
import com.samsung.android.sm.opt.taskmanager.AppListLoader;

import java.util.List;

class RamScanCallback implements AppListLoader.Listener {
    final SmartOptimizer owner;

    RamScanCallback(SmartOptimizer optimizer) {
        this.owner = optimizer;
    }

    @Override
    public void onAppsLoaded(List<AppItem> result) {
        new Thread(new RamCleanRunnable(this,result)).start();
    }
}
