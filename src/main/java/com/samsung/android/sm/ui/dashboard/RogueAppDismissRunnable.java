/*
 * Updates the dashboard badge through CommonUtils, using the dialog activity's context, whenever
 * it is run.
 */
package com.samsung.android.sm.ui.dashboard;

import com.samsung.android.sm.common.CommonUtils;

class RogueAppDismissRunnable implements Runnable {
    final RogueAppListDialogActivity activity;

    RogueAppDismissRunnable(RogueAppListDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        CommonUtils.updateDashboardBadge(activity.context);
    }
}
