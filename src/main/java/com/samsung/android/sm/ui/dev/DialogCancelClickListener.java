/*
 * Dialog button handler that cancels the dialog it is attached to and leaves the fragment's state
 * unchanged.
 */
package com.samsung.android.sm.ui.dev;

import android.content.DialogInterface;

class DialogCancelClickListener implements DialogInterface.OnClickListener {
    final DeveloperSettingsFragment fragment;

    DialogCancelClickListener(DeveloperSettingsFragment developerSettingsFragment) {
        this.fragment = developerSettingsFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        dialog.cancel();
    }
}
