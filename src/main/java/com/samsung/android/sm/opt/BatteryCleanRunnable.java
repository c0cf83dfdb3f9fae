/*
 * Builds the battery result for a SmartOptimizer after its target count finishes, running on a
 * plain thread started by BatteryCallback.
 */
package com.samsung.android.sm.opt;

import android.util.secutil.Log;

import com.samsung.android.sm.base.SmartManagerUtils;
import com.samsung.android.sm.opt.power.AppPowerEntry;
import com.samsung.android.sm.opt.power.BatteryStatistics;

import java.util.ArrayList;

class BatteryCleanRunnable implements Runnable{
    final BatteryCallback callback;
    BatteryCleanRunnable(BatteryCallback callback) {
        this.callback = callback;
    }
    @Override
    public void run() {
        Log.secV(SmartOptimizer.TAG, "Battery onTaskExecutionFinished()");
        // Bit 1 of progress marks the battery step done, so a second run in the same pass does
        // nothing until progress is reset to 0.
        if (1 != (callback.owner.progress & 1)) {
            BatteryStatistics bs = new BatteryStatistics(callback.owner.context);

            ArrayList<AppPowerEntry> recent = bs.buildAppPowerList(SmartManagerUtils.getRecentPowerConsumingInfos(callback.owner.context));
            ArrayList<AppPowerEntry> list = bs.identity(recent);
            callback.owner.progress |= 1;
            if (null != callback.owner.listener) {
                callback.owner.listener.onBatteryScanned(list);
            }
            // The bit is set and the listener told before checkFinished, which needs the bit to
            // count this step as finished.
            callback.owner.batteryTask = null;
            callback.owner.checkFinished();
        }
    }
}
