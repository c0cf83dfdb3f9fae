/*
 * Handles a click on the negative button of the app verification dialog. It logs the choice and
 * hands VERIFICATION_REJECT to the dialog's sendVerificationResult, the same result a cancel
 * gives; the button index is ignored.
 */
package com.samsung.android.sm.ui.security;

import android.content.DialogInterface;

class AppVerificationNegativeListener implements DialogInterface.OnClickListener {

    final AppVerificationDialog dialog;

    AppVerificationNegativeListener(final AppVerificationDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dlg, int index) {
        SeatbeltLog.logDebug("AppVerificationDialog.onClick - select Negative by button");
        this.dialog.sendVerificationResult("VERIFICATION_REJECT");
    }
}
