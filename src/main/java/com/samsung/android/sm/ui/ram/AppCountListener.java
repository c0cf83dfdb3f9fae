package com.samsung.android.sm.ui.ram;

import com.samsung.android.sm.R;
import com.samsung.android.sm.base.SmApplication;

/**
 * Callback for every change in size of auto run apps or apps removed from list
 * Updates auto run tab name
 */
class AppCountListener implements AutoRunAdapter.CountListener {
    final RamTabController controller;

    AppCountListener(RamTabController ramTabController) {
        this.controller = ramTabController;
    }

    @Override
    public void onCountsChanged(int optoutCount, int optinCount) {

        String temp;
        if (SmApplication.isPropertyEnabled("chn.ram.normal_system")) {
            // optoutCount fills the first format slot and optinCount the second.
            temp = String.format(controller.context.getString(R.string.auto_run_apps_count_params_chn), optoutCount, optinCount);
        } else {
            temp = String.format(controller.context.getString(R.string.auto_run_apps_count_params), optoutCount, optinCount);
        }
        controller.autoRunTitleView.setText(temp);
    }
}
