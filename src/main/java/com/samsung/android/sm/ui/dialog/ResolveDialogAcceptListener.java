/*
 * Click handler for the accept button: it has the activity resolve its packages and then finishes
 * the activity.
 */
package com.samsung.android.sm.ui.dialog;

import android.content.DialogInterface;

/**
 * Resolves the listed packages, then closes the activity.
 */
class ResolveDialogAcceptListener implements DialogInterface.OnClickListener {
    final RugueResolveDialogActivity activity;

    ResolveDialogAcceptListener(RugueResolveDialogActivity actv) {
        activity = actv;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // finish only asks the activity to close, and it comes after resolvePackages.
        activity.resolvePackages();
        activity.finish();
    }
}
