/*
 * Handles the license dialog being cancelled without a button press, such as by going back. It
 * hides the dialog if there is one, then ends the activity with RESULT_CANCELED (0) and an empty
 * intent.
 */
package com.samsung.android.sm.ui.security;

import android.content.DialogInterface;
import android.content.Intent;

class EulaCancelListener implements DialogInterface.OnCancelListener {
    final SecurityEulaActivity activity;

    EulaCancelListener(SecurityEulaActivity eulaActivity) {
        activity = eulaActivity;
    }

    public void onCancel(DialogInterface dialoginterface) {
        // The dialog field is checked for null before hiding, unlike in the button handlers.
        if (activity.eulaDialog != null)
            activity.eulaDialog.hide();
        SeatbeltLog.logDebug("SecurityEulaActivity.onClick - select Negative other than negative button");
        activity.setResult(0, new Intent());
        activity.finish();
    }
}
