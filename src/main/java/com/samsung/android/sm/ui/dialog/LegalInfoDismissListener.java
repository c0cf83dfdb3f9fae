/*
 * Finishes the activity whenever its dialog is dismissed. It sets no result, so any result already
 * set by a button or cancel listener stands.
 */
package com.samsung.android.sm.ui.dialog;

import android.content.DialogInterface;

class LegalInfoDismissListener implements DialogInterface.OnDismissListener
{
    final LegalInfoDialog activity;

    LegalInfoDismissListener(LegalInfoDialog actv) {
        activity = actv;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.finish();
    }
}
