/*
 * Whenever the dialog is dismissed, for any reason, the fragment's remaining count is set back to
 * 20.
 */
package com.samsung.android.sm.ui.dev;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnDismissListener {
    final DeveloperSettingsFragment fragment;

    DialogDismissListener(DeveloperSettingsFragment developerSettingsFragment) {
        this.fragment = developerSettingsFragment;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        this.fragment.remainingCount = 20;
    }
}
