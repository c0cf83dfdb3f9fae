/*
 * Sets up a two-tab TabHost. The "apps_list" tab shows the running-apps list with the kill-all
 * panel. The second tab shows a RamListAdapter in option_list under a summary header, with the
 * panel hidden. initViews must run before the other methods, since it creates the adapter,
 * tabWidget2 and titleView they use. currentTab is shared with TabChangeListener, which updates it
 * and the panel's visibility on each tab switch. The remaining methods forward to the adapter or
 * title view.
 */
package com.samsung.android.sm.ui.ram;

import android.app.FragmentManager;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.samsung.android.sm.R;

public class RamTabsController {

    private TabWidget tabWidget2;
    RamListAdapter adapter;
    /**
     * Index of the selected tab, 0 for "apps_list" and 1 otherwise; applied when initViews runs
     * and then kept in step by TabChangeListener.
     */
    int currentTab = 0;
    RelativeLayout killAllPanel;

    private Context context;
    private Handler handler;
    private FragmentManager fragmentManager;
    private TextView titleView;

    public RamTabsController(Context ctx, Handler h, FragmentManager manager) {
        context = ctx;
        handler = h;
        fragmentManager = manager;
    }

    public TabWidget getTabWidget() {
        return tabWidget2;
    }

    public void initViews(LayoutInflater inflater, View mainView, View tabLayout) {
        RelativeLayout mActiveApps = (RelativeLayout) mainView.findViewById(R.id.active_application);
        mActiveApps.setVisibility(View.GONE);
        killAllPanel = (RelativeLayout) tabLayout.findViewById(R.id.kill_all_apps_panel);
        TabHost tabHost = (TabHost) tabLayout.findViewById(R.id.tab_host);
        tabHost.setup();

        tabWidget2 = tabHost.getTabWidget();

        TabHost.TabSpec tabSpec;
        tabSpec = tabHost.newTabSpec("apps_list");
        tabSpec.setContent(R.id.apps_list);

        // The first tab starts with a count of 0 until setActiveCount updates its title.
        tabSpec.setIndicator(String.format(context.getString(R.string.active_apps), 0));
        tabHost.addTab(tabSpec);

        tabSpec = tabHost.newTabSpec("app_freezer_list");
        tabSpec.setContent(R.id.option_list);
        tabSpec.setIndicator(context.getString(R.string.manage_application));
        tabHost.addTab(tabSpec);

        ListView listView = (ListView) tabLayout.findViewById(R.id.option_list);
        adapter = new RamListAdapter(context, handler, fragmentManager);
        listView.setAdapter(adapter);
        listView.setItemsCanFocus(true);

        View autoRunHeader = inflater.inflate(R.layout.battery_list_header, null);
        TextView summary = (TextView) autoRunHeader.findViewById(R.id.active_applications_detail);
        summary.setText(context.getString(R.string.app_freezer_summary));
        // The header is added as not selectable and occupies list position 0, so adapter rows
        // start at position 1.
        listView.addHeaderView(autoRunHeader, null, false);

        // The tab-change listener is attached only afterwards, so the panel visibility for the
        // initial tab is set here by hand.
        tabHost.setCurrentTab(currentTab);
        if (tabHost.getCurrentTabTag().equals("apps_list")) {
            killAllPanel.setVisibility(View.VISIBLE);
        } else {
            killAllPanel.setVisibility(View.GONE);
        }
        tabHost.setOnTabChangedListener(new TabChangeListener(this));

        TabWidget tab = tabHost.getTabWidget();
        // The first tab's title view is kept for setActiveCount and scrolls as a marquee when the
        // text is too long.
        titleView = (TextView) tab.getChildAt(0).findViewById(android.R.id.title);
        titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);

        TextView tempTv = (TextView) tab.getChildAt(1).findViewById(android.R.id.title);
        tempTv.setText(R.string.manage_application);
    }

    public void setActiveCount(int count) {
        // Requires initViews to have run, since titleView is assigned there.
        titleView.setText(String.format(context.getString(R.string.active_apps), count));
    }

    public void refreshAppList() {
        adapter.loadUsageStats();
    }

    public void notifyAdapterChanged() {
        adapter.notifyDataSetChanged();
    }

    public void setTabsEnabled(boolean enable) {
        tabWidget2.setEnabled(enable);
    }

    public void loadCursor(Cursor cursor, boolean refresh) {
        adapter.buildEntries(cursor, refresh);
    }

    public void reloadData() {
        adapter.clearArrays();
        adapter.notifyDataSetChanged();
    }

    public void setCurrentTab(int tabIndex) {
        // Only stores the index; it takes effect the next time initViews selects the tab.
        currentTab = tabIndex;
    }

    public int getCurrentTab() {
        return currentTab;
    }

    public String getAdapterTitle() {
        return adapter.getSelectedPackage();
    }

    public String getAdapterSubtitle() {
        return adapter.getSelectedAppName();
    }

    public void addEntry(String packageName, String appName) {
        // Forwards to the adapter's showActionDialog with no extra argument and a mode value of 1.
        adapter.showActionDialog(packageName, appName, null, 1);
    }

}
