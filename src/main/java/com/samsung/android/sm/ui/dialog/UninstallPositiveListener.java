package com.samsung.android.sm.ui.dialog;

import android.content.DialogInterface;

/**
 * Starts the uninstall. The activity stays until the handler has the last result, so it can still
 * show the policy dialog; with nothing to uninstall it closes at once.
 */
class UninstallPositiveListener implements DialogInterface.OnClickListener {

    final UninstallDialogActivity activity;

    UninstallPositiveListener(UninstallDialogActivity actv) {
        activity = actv;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        activity.uninstallPackages();
        if (activity.pendingCount == 0) {
            activity.finish();
        }
    }
}
