/*
 * When the threat dialog is cancelled, this hides the inner dialog, sets the activity result to
 * RESULT_CANCELED and finishes the ThreatDialog activity.
 */
package com.samsung.android.sm.ui.security;

import android.app.Activity;
import android.content.DialogInterface;

class ThreatDialogCancelListener implements DialogInterface.OnCancelListener {

    final ThreatDialog dialog;

    ThreatDialogCancelListener(final ThreatDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onCancel(DialogInterface inter) {
        this.dialog.dialog.hide();
        this.dialog.setResult(Activity.RESULT_CANCELED);
        this.dialog.finish();
    }
}
