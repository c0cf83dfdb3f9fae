/*
 * Builds the app list on a background AsyncTask and hands it to an adapter that starts out empty,
 * so the screen opens at once and fills in later. While the activity lives, a content observer
 * watches the udsState system setting. Taps go to AppListItemClickListener.
 */
package com.samsung.android.sm.ui.uds;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.android.sm.R;
import com.samsung.android.sm.ui.base.ThemedActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks an app to allow background data: the launcher apps not yet allowed nor always exempt,
 * with this cycle's mobile data use. Row 0 is a header.
 */
public class AppListActivity extends ThemedActivity {
    AppListAdapter adapter;
    private AppListObserver observer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_list);
        ListView list = (ListView) findViewById(R.id.uds_app_list);
        TextView header = (TextView) getLayoutInflater().inflate(R.layout.simple_list_item_1, list, false);
        header.setText(R.string.uds_app_list_title);
        // The header is added before setAdapter, so list positions run one above the adapter's
        // positions.
        list.addHeaderView(header);
        adapter = new AppListAdapter(this, new ArrayList<AppInfo>(), this);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AppListItemClickListener(this));
        // The Handler is created on the main thread here, so the observer's callbacks are
        // delivered on that thread.
        observer = new AppListObserver(this, new Handler());
        getContentResolver().registerContentObserver(Settings.System.getUriFor("udsState"), false, observer);
        new AppLoader().execute();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate; without it the observer would outlive the
        // activity.
        getContentResolver().unregisterContentObserver(observer);
        super.onDestroy();
    }

    private class AppLoader extends AsyncTask<Void, Void, List<AppInfo>> {
        @Override
        protected List<AppInfo> doInBackground(Void... params) {
            PackageManager pm = getPackageManager();
            List<String> allowed = UdsUtils.getAllowedApps(AppListActivity.this);
            List<AppInfo> apps = new ArrayList<>();
            for (String pkg : UdsUtils.getLauncherPackages(AppListActivity.this)) {
                // Apps already allowed and those on the fixed whitelist are skipped, so only apps
                // that can still be added are listed.
                if (allowed.contains(pkg) || SystemAppWhitelist.WHITELIST.contains(pkg)) {
                    continue;
                }
                try {
                    // A package uninstalled between the listing and this lookup throws
                    // NameNotFoundException and is left out.
                    ApplicationInfo info = pm.getApplicationInfo(pkg, 0);
                    apps.add(new AppInfo(info.uid, pm.getApplicationIcon(info), pm.getApplicationLabel(info).toString(),
                            pkg, DataUsageUtils.getAppUsage(AppListActivity.this, info.uid)));
                } catch (PackageManager.NameNotFoundException e) {
                    // Uninstalled meanwhile.
                }
            }
            return apps;
        }

        @Override
        protected void onPostExecute(List<AppInfo> apps) {
            // onPostExecute runs on the main thread, so the adapter can be changed here; sort
            // order 0 is set after the data is in.
            adapter.setApps(apps);
            adapter.setSortOrder(0);
        }
    }
}
