/*
 * Handles a tap in the app picker list. The first row is ignored; any other row sends the tapped
 * app's package name and its shown label back to the caller as an OK result, then closes the
 * activity.
 */
package com.samsung.android.sm.ui.uds;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.samsung.android.sm.R;

class AppListItemClickListener implements AdapterView.OnItemClickListener {
    final AppListActivity activity;

    AppListItemClickListener(AppListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if ((position == 0)) {
            return;
        }
        String appName = ((TextView) view.findViewById(R.id.listviewapplicationname))
                .getText().toString();
        // List positions are one ahead of adapter indexes, so tapping position 2 picks adapter
        // item 1.
        String packageName = activity.adapter.getApp(position - 1).getPackageName();

        Intent intent = new Intent();
        intent.putExtra("PackageName", packageName);
        Log.i("AppListActivity", "Selected Package Name : " + packageName);
        intent.putExtra("AppName", appName);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();

    }
}
