package com.samsung.android.sm.ui.dialog;

import android.content.DialogInterface;

/**
 * Starts the uninstall and then closes the activity. Results keep arriving at the handler
 * afterwards.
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
        activity.finish();
    }
}
