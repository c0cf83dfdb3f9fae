/*
 * Button handler that sets the fragment's remaining count back to 20, the same value the dismiss
 * listener sets, and then cancels the dialog.
 */
package com.samsung.android.sm.ui.dev;

import android.content.DialogInterface;

class DialogResetClickListener implements DialogInterface.OnClickListener {
    final DeveloperSettingsFragment fragment;

    DialogResetClickListener(DeveloperSettingsFragment developerSettingsFragment) {
        this.fragment = developerSettingsFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        this.fragment.remainingCount = 20;
        dialog.cancel();
    }
}
