/*
 * Opens the system Settings screen for the installed app of the clicked row. The package name
 * comes from the AppViewHolder tagged on the view. If the row has no bound item, or the activity
 * can't be started, the click only produces a log entry.
 */
package com.samsung.android.sm.ui.ram;

import android.content.Intent;
import android.util.secutil.Log;
import android.view.View;

import com.samsung.android.sm.opt.taskmanager.AppViewHolder;

/**
 * Click listener for app details.
 */
class AppDetailsClickListener implements View.OnClickListener {
    final RunningAppsAdapter adapter;

    AppDetailsClickListener(RunningAppsAdapter context) {
        adapter = context;
    }

    @Override
    public void onClick(View v) {
        Log.secE("TaskManagerFragment:RunningAppsPackageInfoAdapter", "Inside OnClickListener");
        // we need the item inside the list.
        AppViewHolder viewHolder = (AppViewHolder) v.getTag();

        // appInfo is null when the holder has not been bound to an item yet.
        if (viewHolder.appInfo != null) {

                try {
                    // The component is named explicitly, with the package name as an extra, so the
                    // click opens that app's details page and not a chooser.
                    final Intent i = new Intent(Intent.ACTION_MAIN);
                    i.setClassName("com.android.settings", "com.android.settings.applications.InstalledAppDetails");
                    i.putExtra("package", viewHolder.appInfo.getPackageName());
                    adapter.context.startActivity(i);
                } catch (Exception ex) {
                    Log.secD("TaskManagerFragment:RunningAppsPackageInfoAdapter", "Failed to start the setting's activity");
                    ex.printStackTrace();
                }
        } else {
            Log.secV("TaskManagerFragment:RunningAppsPackageInfoAdapter", "OnClickListener() : holder.pkgInfo is NULL.");
        }

    }
}
