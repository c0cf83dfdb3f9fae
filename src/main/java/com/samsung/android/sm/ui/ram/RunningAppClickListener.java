/*
 * Handles a tap on a running-app row. It converts the ListView position to an adapter index and
 * looks up the AppItem. If the app already has a task, that task is moved to the front; otherwise
 * the app's launch intent is started. Missing items and missing intents are only logged.
 */
package com.samsung.android.sm.ui.ram;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.util.secutil.Log;
import android.view.View;
import android.widget.AdapterView;

import com.samsung.android.sm.opt.taskmanager.AppItem;

/**
 * Click listener for running application item.
 */
class RunningAppClickListener implements AdapterView.OnItemClickListener {
    final RamFragment fragment;

    RunningAppClickListener(RamFragment context) {
        fragment = context;
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
        // ListView positions count header views, so they are subtracted. For example, with one
        // header view, position 3 maps to adapter index 2. A tap on a header gives a negative
        // index, for which getPackageInfo returns null.
        AppItem packInfo = fragment.appListAdapter.getPackageInfo(position - fragment.appsListView.getHeaderViewsCount());

        if (packInfo == null) {
            Log.secE("RamFragment", "onItemClick() : packInfo is NULL");
        } else {
            Intent intent = packInfo.getLaunchIntent();
            int taskId = packInfo.getTaskId();

            // A task id of 0 or more means the app already has a task, so bringing it forward
            // takes priority over a fresh launch.
            if (taskId >= 0) {
                Log.secV("RamFragment", "call moveTaskToFront() : " + packInfo.getPackageName());
                ((ActivityManager) fragment.context.getSystemService(Context.ACTIVITY_SERVICE)).moveTaskToFront(
                        taskId, 0);
            } else if (intent != null) {
                Log.secV("RamFragment", "call startActivity() : " + packInfo.getPackageName());
                try {
                    // addFlags combines these fixed flags with any flags the launch intent already
                    // has.
                    intent.addFlags(537919488);
                    fragment.startActivity(intent);
                } catch (Exception e) {
                    Log.secE("RamFragment", "onItemClick() : " + e);
                    e.printStackTrace();
                }
            } else {
                Log.secW("RamFragment", "Can't start intent cause it's null!!");
            }
        }
    }
}
