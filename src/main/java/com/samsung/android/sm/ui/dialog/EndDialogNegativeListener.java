/*
 * Closes the force-stop confirmation when its negative button is pressed, without stopping any
 * package.
 */
package com.samsung.android.sm.ui.dialog;

import android.content.DialogInterface;

class EndDialogNegativeListener implements DialogInterface.OnClickListener {
    final EndDialogActivity activity;

    EndDialogNegativeListener(EndDialogActivity actv) {
        activity = actv;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        activity.finish();
    }
}
