/*
 * Cancel handler for the EULA dialog. It hides the dialog and finishes the activity without
 * touching any UDS setting.
 */
package com.samsung.android.sm.ui.uds;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnCancelListener {

    final UDSEulaDialogActivity activity;

    DialogCancelListener(UDSEulaDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.dialog.hide();
        activity.finish();
    }
}
