/*
 * Cleans memory for the apps AppListLoader returned and reports the freed amount, running on a
 * plain thread started by RamScanCallback. In normal mode, on only when both chn.autorun and
 * chn.ram.normal_system are enabled, it kills nothing and broadcasts an autorun policy intent for
 * the optimization targets; otherwise it kills each app's background processes. Either way it then
 * runs MemoryGc, sets progress bit 4 and reports to the listener.
 */
package com.samsung.android.sm.opt;

import android.app.ActivityManager;
import android.content.Context;
import android.util.secutil.Log;

import com.samsung.android.sm.base.IntentFactory;
import com.samsung.android.sm.base.SmApplication;
import com.samsung.android.sm.opt.taskmanager.AppItem;
import com.samsung.android.sm.opt.taskmanager.MemoryGc;
import com.samsung.android.sm.opt.taskmanager.MemoryMonitor;

import java.util.ArrayList;
import java.util.List;

class RamCleanRunnable implements Runnable{
    final List apps;
    final RamScanCallback callback;
    RamCleanRunnable(RamScanCallback callback, List apps) {
        this.callback = callback;
        this.apps = apps;
    }
    @Override
    public void run() {
        Log.secV(SmartOptimizer.TAG, "RAM onTaskExecutionFinished()");
        // Bit 4 marks the RAM step done; a repeat run in the same pass returns at once.
        if (4 != (callback.owner.progress & 4)) {
            ActivityManager am = (ActivityManager)
                callback.owner.context.getSystemService(Context.ACTIVITY_SERVICE);
            long cleaned = 0L;
            ArrayList<String> autorunBlockedPkg = null;

            callback.owner.ramHelper = MemoryMonitor.getInstance().init(callback.owner.context);
            boolean isNormalMode = false;
            if (SmApplication.isPropertyEnabled("chn.autorun")
                    && SmApplication.isPropertyEnabled("chn.ram.normal_system")) {
                isNormalMode = true;
            }

            for (AppItem item : (List<AppItem>) apps) {
                // PSS is read before any kill in this loop.
                cleaned += callback.owner.ramHelper.getAppPss(item);

                if( isNormalMode ) {
                    if(item.isOptTarget()) {
                        if( null == autorunBlockedPkg ) {
                            autorunBlockedPkg = new ArrayList<>();
                        }
                        Log.secV(SmartOptimizer.TAG, "autorunBlockedPkg! " + item.getPackageName());
                        autorunBlockedPkg.add(item.getPackageName());
                    }else{
                        Log.secV(SmartOptimizer.TAG, "autorun allowed app! " + item.getPackageName());
                        // In normal mode non-targets are added then subtracted, so only targets
                        // count: target A at 30 and non-target B at 20 give 30 + 20 - 20 = 30,
                        // with only A broadcast; outside normal mode both are killed and 50 is
                        // reported.
                        cleaned -= callback.owner.ramHelper.getAppPss(item);
                    }
                }else {
                    Log.secV(SmartOptimizer.TAG, "killBackgroundProcesses! " + item.getPackageName());
                    am.killBackgroundProcesses(item.getPackageName());
                }
            }
            // The broadcast is skipped when no target was found.
            if( isNormalMode && autorunBlockedPkg != null && autorunBlockedPkg.size() > 0 ) {
                callback.owner.context.sendBroadcast(new IntentFactory().getAutoRunPolicyIntent(autorunBlockedPkg));
            }
            MemoryGc.collect(callback.owner.context);

            Log.secV(SmartOptimizer.TAG, "RAM cleaning finished. size : " + cleaned);
            callback.owner.progress |= 4;
            if (null != callback.owner.listener) {
                callback.owner.listener.onRamCleaned(cleaned);
            }

            callback.owner.ramTask = null;
            callback.owner.checkFinished();
        }
    }
}
