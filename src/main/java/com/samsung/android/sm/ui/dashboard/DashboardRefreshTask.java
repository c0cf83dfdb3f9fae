/*
 * Wraps a CommonUtils dashboard refresh with the fragment's context in a Runnable, so the refresh
 * can be posted to run later.
 */
package com.samsung.android.sm.ui.dashboard;

import com.samsung.android.sm.common.CommonUtils;

class DashboardRefreshTask implements Runnable {
    final DashboardMainFragment fragment;

    DashboardRefreshTask(DashboardMainFragment fragment) {
        this.fragment = fragment;
    }

    public void run() {
        CommonUtils.refreshDashboard(this.fragment.context);
    }
}
