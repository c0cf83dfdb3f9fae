/*
 * Handles the confirm button by stopping the listed packages through the activity and then closing
 * it, so the work runs before finish.
 */
package com.samsung.android.sm.ui.dialog;

import android.content.DialogInterface;

class EndDialogPositiveListener implements DialogInterface.OnClickListener {

    final EndDialogActivity activity;

    EndDialogPositiveListener(EndDialogActivity actv) {
        activity = actv;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        activity.removeProblematicPackages();
        activity.finish();
    }
}
