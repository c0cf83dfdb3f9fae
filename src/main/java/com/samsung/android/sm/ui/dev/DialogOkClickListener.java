/*
 * Confirm handler for the clear-data dialog: it clears the app's data through the fragment's
 * static helper and then refreshes the dashboard badge.
 */
package com.samsung.android.sm.ui.dev;

import android.app.Activity;
import android.content.DialogInterface;

import com.samsung.android.sm.common.CommonUtils;

class DialogOkClickListener implements DialogInterface.OnClickListener {
    final DeveloperSettingsFragment.ClearDataDialogFragment dialogFragment;

    DialogOkClickListener(DeveloperSettingsFragment.ClearDataDialogFragment clearDataDialogFragment) {
        this.dialogFragment = clearDataDialogFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        Activity messageContext = this.dialogFragment.getActivity();
        // getActivity() returns null once the dialog fragment is detached, and in that case the
        // click does nothing.
        if (messageContext != null) {
            DeveloperSettingsFragment.clearAppData(messageContext);
            CommonUtils.updateDashboardBadge(messageContext);
        }
    }
}
