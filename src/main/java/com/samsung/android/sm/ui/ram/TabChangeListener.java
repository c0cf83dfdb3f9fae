/*
 * Keeps RamTabsController's currentTab and kill-all panel in step with the selected tab. Any tab
 * id other than "apps_list" counts as tab 1, hides the panel and redraws the adapter's list.
 */
package com.samsung.android.sm.ui.ram;

import android.view.View;
import android.widget.TabHost;

class TabChangeListener implements TabHost.OnTabChangeListener {
    final RamTabsController owner;

    TabChangeListener(RamTabsController ramTabsController) {
        owner = ramTabsController;
    }

    @Override
    public void onTabChanged(String tabId) {
        if ("apps_list".equals(tabId)) {
            owner.currentTab = 0;
            owner.killAllPanel.setVisibility(View.VISIBLE);
        } else {
            owner.currentTab = 1;
            owner.killAllPanel.setVisibility(View.GONE);
            owner.adapter.notifyDataSetChanged();
        }
    }
}
