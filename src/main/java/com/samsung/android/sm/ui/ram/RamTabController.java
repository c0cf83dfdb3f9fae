/*
 * Builds and drives the RAM screen's two tabs: tab 0 for active apps and tab 1 for the auto-run
 * list backed by an AutoRunAdapter. initTabs must run first, because it creates the tab widget,
 * title views and adapter that the other methods use. The apps title changes through
 * updateAppsCount, while AppCountListener rewrites the auto-run title when the adapter reports
 * counts.
 */
package com.samsung.android.sm.ui.ram;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.samsung.android.sm.R;
import com.samsung.android.sm.base.SmApplication;

public class RamTabController {
    //Context
    Context context;

    //Data adapters
    private AutoRunAdapter appListAdapter;
    private RunningAppsAdapter runningAppsAdapter;

    //Listeners
    private AutoRunAdapter.CountListener countListener;
    /**
     * Read by RamTabChangeListener to reload active apps when tab 0 is selected.
     */
    AppsListRefreshListener refreshListener;

    //UI Views
    RelativeLayout killAllPanel;
    private TextView appsTitleView;
    /**
     * Package-visible so AppCountListener can rewrite it; it is null until initTabs runs.
     */
    TextView autoRunTitleView;
    private TabWidget tabWidget;

    //Other
    int currentTab = 0;

    public RamTabController(Context mContext, RunningAppsAdapter runningAppsAdapter, AppsListRefreshListener listener){
        this.countListener = new AppCountListener(this);
        this.context = mContext;
        this.runningAppsAdapter = runningAppsAdapter;
        this.refreshListener = listener;
    }

    public TabWidget getTabWidget() {
        return tabWidget;
    }

    public void initTabs(LayoutInflater inflater, View mainView, View dialogContentView) {
        // Hide active apps section.
        RelativeLayout activeAppLayout = (RelativeLayout) mainView.findViewById(R.id.active_application);
        if (activeAppLayout != null) {
            activeAppLayout.setVisibility(View.GONE);
        }

        killAllPanel = (RelativeLayout) dialogContentView.findViewById(R.id.kill_all_apps_panel);
        final TabHost tabs = (TabHost) dialogContentView.findViewById(R.id.tab_host);
        tabs.setup();

        tabWidget = tabs.getTabWidget();
        // Create tab for active apps list
        TabHost.TabSpec appTabSpec = tabs.newTabSpec("apps_list");
        appTabSpec.setContent(R.id.apps_list);
        // Both indicators start with a count of 0; real counts arrive later through
        // updateAppsCount and AppCountListener.
        appTabSpec.setIndicator(String.format(context.getString(R.string.active_apps), 0));
        tabs.addTab(appTabSpec);

        // Create tab for Auto-run list
        TabHost.TabSpec autoRunTabSpec = tabs.newTabSpec("auto_run_list");
        autoRunTabSpec.setContent(R.id.option_list);
        autoRunTabSpec.setIndicator(String.format(context.getString(R.string.auto_run_apps_count), 0));
        tabs.addTab(autoRunTabSpec);

        // Widget child 0 is the apps tab and child 1 the auto-run tab, matching the addTab order
        // above.
        appsTitleView = (TextView) tabs.getTabWidget().getChildAt(0).findViewById(android.R.id.title);
        autoRunTitleView = (TextView) tabs.getTabWidget().getChildAt(1).findViewById(android.R.id.title);

        // autoRunTitleView is assigned before this adapter receives countListener, so
        // AppCountListener has a title view to write to.
        appListAdapter = new AutoRunAdapter(context, runningAppsAdapter, countListener);
        ListView appList = (ListView) dialogContentView.findViewById(R.id.option_list);
        appList.setAdapter(appListAdapter);
        appList.setItemsCanFocus(true);

        View listHeader = inflater.inflate(R.layout.ram_list_header, null);
        TextView headerText = (TextView) listHeader.findViewById(R.id.active_applications_detail);

        // Set Auto-run description text in header
        if (SmApplication.isPropertyEnabled("chn.autorun")) {
            headerText.setText(context.getString(R.string.auto_run_detail_applock));
        } else {
            headerText.setText(context.getString(R.string.auto_run_detail));
        }

        // The header is added as not selectable, so it only shows the description text.
        appList.addHeaderView(listHeader, null, false);

        tabs.setOnTabChangedListener(new RamTabChangeListener(this));
        // The listener is set first, so switching to the stored tab also runs
        // RamTabChangeListener. setCurrentTab(int) on this class only stores the value; it takes
        // effect here.
        tabs.setCurrentTab(currentTab);

        appsTitleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        autoRunTitleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
    }

    public void updateAppsCount(int appsCount) {
        appsTitleView.setText(String.format(context.getString(R.string.active_apps), appsCount));
    }

    public void refreshList() {
        appListAdapter.onLockingTimeChanged();
    }

    public boolean containsPackage(String packageName) {
        // Returns true when the adapter reports auto-run disabled for the package.
        return appListAdapter.isAutoRunDisabled(packageName);
    }

    public void setTabsEnabled(boolean isEnabled) {
        tabWidget.setEnabled(isEnabled);
    }

    public void setCurrentTab(int tab) {
        this.currentTab = tab;
    }

    public int getCurrentTab() {
        return currentTab;
    }

    public void notifyListChanged() {
        appListAdapter.refresh();
    }
}
