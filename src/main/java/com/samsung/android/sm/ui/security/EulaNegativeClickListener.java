/*
 * Handles the negative button of the license dialog. It hides the dialog, records the agreement
 * flag in the license store and finishes with RESULT_OK (-1).
 */
package com.samsung.android.sm.ui.security;

import android.content.DialogInterface;
import android.content.Intent;

class EulaNegativeClickListener implements DialogInterface.OnClickListener {
    final SecurityEulaActivity activity;

    EulaNegativeClickListener(SecurityEulaActivity eulaActivity) {
        activity = eulaActivity;
    }

    public void onClick(DialogInterface dialoginterface, int i) {
        activity.eulaDialog.hide();
        SeatbeltLog.logDebug("SecurityEulaActivity->onClick - select Negative by button");
        // Unlike the positive path, this path does not set function usage and sends no widget
        // update.
        activity.eulaStore.setEulaAgreed(true);
        activity.setResult(-1, new Intent());
        activity.finish();
    }
}
