/*
 * Keeps RamTabController in step with the selected tab. The apps_list id sets currentTab to 0,
 * shows the kill-all panel and asks the refresh listener to reload active apps. Any other id sets
 * 1 and hides the panel. With chn.autorun on, a RamActivity host is told whether the auto-run tab
 * is selected.
 */
package com.samsung.android.sm.ui.ram;

import android.app.Activity;
import android.view.View;
import android.widget.TabHost;

import com.samsung.android.sm.base.SmApplication;

class RamTabChangeListener implements TabHost.OnTabChangeListener {

    final RamTabController tabController;

    RamTabChangeListener(RamTabController controller) {
        this.tabController = controller;
    }

    @Override
    public void onTabChanged(String tabId) {
        // The controller's context must be an Activity, since this cast runs on every tab change.
        final Activity mainActivity = (Activity) tabController.context;
        if ("apps_list".equals(tabId)) {
            tabController.currentTab = 0;
            tabController.killAllPanel.setVisibility(View.VISIBLE);
            if (SmApplication.isPropertyEnabled("chn.autorun") && mainActivity instanceof RamActivity) {
                ((RamActivity) mainActivity).onAutoRunTabSelected(false);
            }
            tabController.refreshListener.onAppsListSelected();

        } else {
            tabController.currentTab = 1;
            tabController.killAllPanel.setVisibility(View.GONE);
            if (SmApplication.isPropertyEnabled("chn.autorun") && mainActivity instanceof RamActivity) {
                ((RamActivity) mainActivity).onAutoRunTabSelected(true);
            }
        }
    }

}
