/*
 * Opens the system app-details settings screen for the package named by the item's getLabel()
 * value. Once that screen starts, it updates the owning FileListAdapter's select-all flag, checked
 * count and header text.
 */
package com.samsung.android.sm.ui.storage;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import com.samsung.android.sm.opt.storage.JunkItem;

class AppDetailsClickListener implements View.OnClickListener {
    final FileListAdapter owner;
    final JunkItem appInfo;
    final int position;

    AppDetailsClickListener(FileListAdapter owner_, JunkItem appInfo_, int pos) {
        owner = owner_;
        appInfo = appInfo_;
        position = pos;
    }

    @Override
    public void onClick(View view) {

        Intent packageSettingsIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", appInfo.getLabel(), null));
        // NEW_TASK allows the start from a context that is not an Activity; EXCLUDE_FROM_RECENTS
        // keeps the settings screen out of the recent-apps list.
        packageSettingsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        try {
            owner.context.startActivity(packageSettingsIntent);
            // These adapter updates run only after startActivity returns; when no activity
            // matches, the stack trace is printed and the adapter is left unchanged.
            owner.setSelectAll(true);
            owner.setCheckedCount(position);
            owner.setHeaderText(appInfo.getLabel());
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
