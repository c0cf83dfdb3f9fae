/*
 * Handles a tap on a grid cell. When the feature is enabled but inactive, it opens the app picker
 * for the tapped slot. When it is active, it removes that slot's app and updates the count text
 * and options menu.
 */
package com.samsung.android.sm.ui.uds;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.samsung.android.sm.R;

class AppItemClickListener implements AdapterView.OnItemClickListener {
    final UDSFragment fragment;

    AppItemClickListener(UDSFragment uDSFragment) {
        fragment = uDSFragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // When the feature is disabled, taps do nothing.
        if (UdsUtils.isUdsEnabled(fragment.activity)) {
            if (UdsUtils.isUdsActive() == false) {
                Intent in = new Intent(fragment.activity, AppListActivity.class);
                fragment.startActivityForResult(in, 0);
                // The slot is stored so the picker's result, which arrives later with request code
                // 0, can be applied to this position.
                fragment.selectedPosition = position;
            } else {
                fragment.allowedAppsAdapter.removeAllowedApp(position);
                fragment.allowedCountText.setText(fragment.getString(R.string.allowed,
                        fragment.allowedAppsAdapter.countAllowedApps()));
                // Reaching zero allowed apps is reported to the fragment separately from the
                // count-text update.
                if (fragment.allowedAppsAdapter.countAllowedApps() == 0)
                    fragment.onAllowedAppsCleared();
                fragment.activity.invalidateOptionsMenu();
            }
        }
    }
}
