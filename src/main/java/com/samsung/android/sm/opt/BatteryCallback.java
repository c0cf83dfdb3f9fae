/*
 * Once OptTargetCountTask reports it has counted, starts BatteryCleanRunnable on a fresh thread,
 * passing this callback so the runnable reaches the owning SmartOptimizer.
 */
package com.samsung.android.sm.opt;

import com.samsung.android.sm.opt.power.OptTargetCountTask;

class BatteryCallback implements OptTargetCountTask.Listener {
    final SmartOptimizer owner;

    BatteryCallback(SmartOptimizer optimizer) {
        this.owner = optimizer;
    }

    @Override
    public void onCounted(OptTargetCountTask task) {
        new Thread(new BatteryCleanRunnable(this)).start();
    }


}
