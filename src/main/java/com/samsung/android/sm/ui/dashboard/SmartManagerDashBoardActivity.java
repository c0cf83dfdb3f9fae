/*
 * Hosts the dashboard as a ViewPager of DashboardFragment pages with a row of indicator points
 * beneath it. onCreate builds the page list: the main page always, plus a data-usage or UDS page
 * when the dual-dashboard property is set. It hands that list to DashboardPagerAdapter and creates
 * one point per page, and onPageSelected then keeps exactly one point selected and records
 * currentPage. A "toPage" intent extra jumps to a page, both at launch and through onNewIntent.
 * The options menu opens settings screens by intent action, and a fresh launch may start an
 * app-sleep check service.
 */
package com.samsung.android.sm.ui.dashboard;

import android.app.ActionBar;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.secutil.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.samsung.android.feature.FloatingFeature;
import com.samsung.android.sm.R;
import com.samsung.android.sm.base.SmApplication;
import com.samsung.android.sm.common.CommonUtils;
import com.samsung.android.sm.ui.base.ThemedFragmentActivity;
import com.samsung.android.sm.ui.battery.appsleepinchina.AppSleepInChinaManager;

import java.util.ArrayList;
import java.util.List;

public class SmartManagerDashBoardActivity extends ThemedFragmentActivity implements ViewPager.OnPageChangeListener {
    private static final String TAG = SmartManagerDashBoardActivity.class.getSimpleName();
    private DashboardPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    private LinearLayout pointGroup;
    /**
     * Indicator points in page order; point i belongs to page i, which onPageSelected relies on
     * when toggling selection.
     */
    private List<View> pointViews = new ArrayList();
    /**
     * The adapter holds this same list object, so its contents decide the pager's page count and
     * the pages it serves.
     */
    List<DashboardFragment> fragments = new ArrayList();
    /**
     * Index of the last selected page, written only by onPageSelected and otherwise only logged.
     */
    int currentPage = 0;
    private Context appContext;

    public static class DashboardPagerAdapter extends FragmentPagerAdapter {
        private List<DashboardFragment> fragments;

        public DashboardPagerAdapter(FragmentManager fm, List<DashboardFragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public int getCount() {
            return this.fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Because getCount returns the list size, the pager asks only for positions below that
            // size, and the modulo leaves them unchanged; with two pages, position 1 gives pos 1.
            int pos = position % this.fragments.size();
            Log.secD(TAG, "getItem  position : " + position + " pos: " + pos + " size: " + this.fragments.size());
            return (Fragment)this.fragments.get(pos);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_dash_borad_frame);
        ActionBar actionBar = this.getActionBar();
        String action = this.getIntent().getAction();
        this.appContext = this.getApplicationContext();
        // Reporting and the app-sleep check run only on a fresh start, not when the activity is
        // recreated from saved state, for example after rotation.
        if (savedInstanceState == null) {
            CommonUtils.sendInfoAsync(this.appContext, "APLC", "Dashboard", this.getIntent(), this.getCallingPackage());
            AppSleepInChinaManager appSleepInChinaManager = new AppSleepInChinaManager();
            if (appSleepInChinaManager.isAppSleepEnabled(this.getApplicationContext())) {
                this.startAppSleepCheck();
            }
        }
        // The dashboard action shows the up button, and any other launch hides the home icon;
        // onResume can later reset the up button based on the task beneath this one.
        if (actionBar != null) {
            if ("com.samsung.android.sm.ACTION_DASHBOARD".equals(action)) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setHomeButtonEnabled(true);
            } else {
                actionBar.setDisplayShowHomeEnabled(false);
            }
        }
        RelativeLayout layout_pager = (RelativeLayout)this.findViewById(R.id.dashboard_frame);
        // The main page is always added first, so the list is never empty and point index 0 exists
        // in setupPointIndicator.
        this.fragments.add(new DashboardMainFragment());
        // Only the dual-dashboard property adds a second page and the bottom indicator layout;
        // that page is the UDS page when its property is also set, and the data-usage page
        // otherwise.
        if (SmApplication.isPropertyEnabled("chn.dualdashboard")) {
            if (SmApplication.isPropertyEnabled("ind.uds")) {
                this.fragments.add(new UdsDashboardFragment());
            } else {
                DataUsageFragment dataFrag = new DataUsageFragment();
                this.fragments.add(dataFrag);
            }
            LayoutInflater mInflater = this.getLayoutInflater();
            mInflater.inflate(R.layout.dashboard_bottom_indicator, layout_pager);
        }
        // The page list is complete at this point, since the adapter reads its count straight from
        // it.
        this.pagerAdapter = new DashboardPagerAdapter(this.getSupportFragmentManager(), this.fragments);
        this.viewPager = (ViewPager)this.findViewById(R.id.pager);
        this.viewPager.setOnPageChangeListener(this);
        this.viewPager.setAdapter(this.pagerAdapter);
        this.setupPointIndicator();
        Intent intent = this.getIntent();
        // The extra is read only when present, so a launch without it stays on the first page.
        if (intent.hasExtra("toPage")) {
            this.viewPager.setCurrentItem(intent.getIntExtra("toPage", 0));
        }
    }

    @Override
    protected void onNewIntent(Intent newIntent) {
        super.onNewIntent(newIntent);
        // Lets an already running instance switch pages when it is relaunched with a toPage extra;
        // without the extra the current page is kept.
        if (newIntent.hasExtra("toPage")) {
            this.viewPager.setCurrentItem(newIntent.getIntExtra("toPage", 0));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The up button is shown only when the task below is Settings
        ActivityManager am = (ActivityManager)this.getSystemService("activity");
        // Tasks come back most recent first, so index 1 is the task under this one; with fewer
        // than two entries the action bar keeps what onCreate set.
        List runningTaskInfo = am.getRunningTasks(2);
        if (runningTaskInfo != null && runningTaskInfo.size() > 1) {
            String caller = ((ActivityManager.RunningTaskInfo)runningTaskInfo.get(1)).topActivity.getPackageName();
            Log.d(TAG, "caller = " + caller);
            ActionBar actionBar = this.getActionBar();
            if ("com.android.settings".equals(caller) && actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setHomeButtonEnabled(true);
            } else if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(false);
                actionBar.setHomeButtonEnabled(false);
            }
        }
    }

    /**
     * Does nothing when the layout has no point group view; otherwise it builds the points after
     * onCreate has finalised the page list.
     */
    private void setupPointIndicator() {
        int i = 0;
        this.pointGroup = (LinearLayout)this.findViewById(R.id.ll_point_group);
        if (this.pointGroup != null) {
            // With a mobile keyboard connected, the bottom indicator bar takes its height from a
            // separate dimension resource.
            if (CommonUtils.isMobileKeyboardConnected(this)) {
                RelativeLayout bottomIndicator = (RelativeLayout)this.findViewById(R.id.rl_indicator);
                int dashboardFragmentIndicatorHeight = this.getResources().getDimensionPixelSize(R.dimen.dashboard_fragment_indicator_height_mKeyboard);
                ViewGroup.LayoutParams lpIndicator = bottomIndicator.getLayoutParams();
                ((RelativeLayout.LayoutParams)lpIndicator).height = dashboardFragmentIndicatorHeight;
                bottomIndicator.setLayoutParams(lpIndicator);
            }
            // Every point is added with this one params object, so all points share the size and
            // margins; the initial size passed here is overwritten by the dimension values below.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, -2);
            int pointWidth = this.getResources().getDimensionPixelSize(R.dimen.dashboard_point_group_point_width);
            int pointHeight = this.getResources().getDimensionPixelSize(R.dimen.dashboard_point_group_point_height);
            int pointLeftMargin = this.getResources().getDimensionPixelSize(R.dimen.dashboard_point_group_point_margin_left);
            int pointRightMargin = this.getResources().getDimensionPixelSize(R.dimen.dashboard_point_group_point_margin_right);
            int pointTopMargin = this.getResources().getDimensionPixelSize(R.dimen.dashboard_point_group_point_margin_top);
            params.width = pointWidth;
            params.height = pointHeight;
            params.leftMargin = pointRightMargin;
            params.topMargin = pointTopMargin;
            params.rightMargin = pointLeftMargin;

            // One indicator point per page
            while(i < this.fragments.size()) {
                View imagePoint = new View(this);
                imagePoint.setBackground(this.getResources().getDrawable(R.drawable.dashboard_indicator_selector));
                this.pointGroup.addView(imagePoint, params);
                this.pointViews.add(imagePoint);
                ++i;
            }

            // The first point starts selected to match the pager's first page; a later toPage jump
            // reselects through onPageSelected.
            this.pointViews.get(0).setSelected(true);
        }

    }

    public boolean onCreateOptionsMenu(Menu menu) {
        // When the menu-removal property is set no menu is inflated, which is why
        // onPrepareOptionsMenu checks the same property before looking up an item.
        if (!SmApplication.isPropertyEnabled("chn.remove.dashboard_menu")) {
            this.getMenuInflater().inflate(R.menu.menu_dashboard_main, menu);
        }

        return super.onCreateOptionsMenu(menu);
    }

    public boolean onPrepareOptionsMenu(Menu menu) {
        if (!SmApplication.isPropertyEnabled("chn.remove.dashboard_menu")) {
            MenuItem item = menu.findItem(R.id.menu_auto_restart);
            if (CommonUtils.shouldHideAutoRestart()) {
                item.setVisible(false);
            }
        }

        return super.onPrepareOptionsMenu(menu);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent = new Intent();
        // The item id picks an intent action; the first case finishes the activity and returns at
        // once without starting anything.
        switch(item.getItemId()) {
            case 16908332:
                this.finish();
                return true;
            case R.id.menu_notfication_settings:
                intent.setAction("com.samsung.android.sm.ACTION_SM_NOTIFICATION_SETTING");
                break;
            case R.id.menu_auto_restart:
                intent.setAction("com.samsung.android.sm.ACTION_AUTO_RESET_SETTING");
        }

        // If no activity handles the action, only the stack trace is printed and the dashboard
        // stays open.
        try {
            this.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPageScrollStateChanged(int index) {
        Log.secD(TAG, " onPageScrollStateChanged state: " + index);
        // Only state 0, the idle state, is logged together with the current page.
        switch (index) {
            case 0:
                Log.secD(TAG, "idle........., currPos: " + this.currentPage);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        Log.secD(TAG, " onPageScrolled position: " + position);
    }

    @Override
    public void onPageSelected(int position) {
        Log.secD(TAG, " onPageScrolled: " + position);
        // Selects the point at the new position and clears every other one, relying on points and
        // pages sharing indices.
        for (int i = 0; i < this.pointViews.size(); i++) {
            View v = this.pointViews.get(i);
            if (i != position) {
                v.setSelected(false);
            } else {
                v.setSelected(true);
            }
        }

        this.currentPage = position;
    }

    /**
     * Sends a service intent restricted to the configured package; the intent action selects the
     * service, while the "action" extra names the check to perform.
     */
    private void startAppSleepCheck() {
        Intent intent = new Intent();
        intent.setPackage(this.getConfigPackageName());
        intent.putExtra("action", "com.samsung.android.sm.ACTION_CHECK_LOCAL_APPSLEEP");
        intent.setAction("com.samsung.android.sm.ACTION_APP_SLEEP_IN_CHINA_INTENTSERVICE");
        this.startService(intent);
    }

    private String getConfigPackageName() {
        // Falls back to this app's own package name when the floating feature has no value for the
        // key.
        return FloatingFeature.getInstance().getString("SEC_FLOATING_FEATURE_SMARTMANAGER_CONFIG_PACKAGE_NAME", "com.samsung.android.sm");
    }
}
