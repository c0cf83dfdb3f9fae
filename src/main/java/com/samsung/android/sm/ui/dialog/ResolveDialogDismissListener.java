/*
 * Click handler for the dismiss button: it only finishes the activity, without calling
 * resolvePackages.
 */
package com.samsung.android.sm.ui.dialog;

import android.content.DialogInterface;

/**
 * Closes the activity and leaves the packages as they are.
 */
class ResolveDialogDismissListener implements DialogInterface.OnClickListener {
    final RugueResolveDialogActivity activity;

    ResolveDialogDismissListener(RugueResolveDialogActivity actv) {
        activity = actv;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        activity.finish();
    }
}
