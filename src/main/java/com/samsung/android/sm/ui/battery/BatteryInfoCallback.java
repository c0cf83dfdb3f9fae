/*
 * When the count task finishes, stores the task and its target and frozen counts on the fragment,
 * then redraws the fragment only if it is still added.
 */
package com.samsung.android.sm.ui.battery;

import com.samsung.android.sm.opt.power.OptTargetCountTask;

class BatteryInfoCallback implements OptTargetCountTask.Listener {
    final BatteryFragment fragment;

    BatteryInfoCallback(BatteryFragment batteryFragment) {
        this.fragment = batteryFragment;
    }

    @Override
    public void onCounted(OptTargetCountTask optTargetCountTask) {
        this.fragment.batteryInfoTask = optTargetCountTask;
        this.fragment.stoppedAppCount = this.fragment.batteryInfoTask.getTargetCount();
        this.fragment.lockedAppCount = this.fragment.batteryInfoTask.getFrozenCount();
        if (this.fragment.isAdded()) {
            this.fragment.refresh();
        }
    }
}
