/*
 * Handles the positive button of the app verification dialog by logging the choice and sending the
 * allow result through the owning dialog.
 */
package com.samsung.android.sm.ui.security;

import android.content.DialogInterface;

class AppVerificationPositiveListener implements DialogInterface.OnClickListener {
    final AppVerificationDialog dialog;

    AppVerificationPositiveListener(AppVerificationDialog appverificationdialog) {
        dialog = appverificationdialog;
    }

    public void onClick(DialogInterface dialoginterface, int i) {
        SeatbeltLog.logDebug("AppVerificationDialog.onClick - select positive by button");
        dialog.sendVerificationResult("VERIFICATION_ALLOW");
    }
}
