/*
 * Closes the uninstall confirmation on its negative button. uninstallPackages is never called, so
 * nothing is removed.
 */
package com.samsung.android.sm.ui.dialog;

import android.content.DialogInterface;

class UninstallNegativeListener implements DialogInterface.OnClickListener {
    final UninstallDialogActivity activity;

    UninstallNegativeListener(UninstallDialogActivity actv) {
        activity = actv;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        activity.finish();
    }
}
