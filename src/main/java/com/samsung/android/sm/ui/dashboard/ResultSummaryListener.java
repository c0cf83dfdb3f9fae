/*
 * Receives the optimization target count and stores the number of stopped apps on the fragment. It
 * refreshes the app locking text only when that text can be shown.
 */
package com.samsung.android.sm.ui.dashboard;

import com.samsung.android.sm.opt.power.OptTargetCountTask;

class ResultSummaryListener implements OptTargetCountTask.Listener {
    final DashboardMainFragment fragment;

    ResultSummaryListener(final DashboardMainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCounted(final OptTargetCountTask task) {
        // Targets and frozen apps are added together; for example, 3 targets and 2 frozen give 5.
        fragment.appLockStoppedCount = task.getTargetCount() + task.getFrozenCount();
        // When locking is disabled or the detail view is not yet built, the count is still stored,
        // so a later text update can use it.
        if (fragment.appLockingEnabled && fragment.batteryStatusDetail != null) {
            fragment.updateAppLockingText();
        }
    }
}
