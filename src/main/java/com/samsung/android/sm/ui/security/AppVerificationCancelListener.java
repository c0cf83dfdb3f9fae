/*
 * Handles the app verification dialog being cancelled without a button press. It logs the event
 * and passes VERIFICATION_REJECT to the dialog's sendVerificationResult, so a cancel counts the
 * same as the negative button.
 */
package com.samsung.android.sm.ui.security;

import android.content.DialogInterface;

class AppVerificationCancelListener implements DialogInterface.OnCancelListener {

    final AppVerificationDialog dialog;

    AppVerificationCancelListener(AppVerificationDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onCancel(DialogInterface dlg) {
        SeatbeltLog.logDebug(
                "AppVerificationDialog.onCancel - select Negative other than negative button");
        this.dialog.sendVerificationResult("VERIFICATION_REJECT");
    }
}
