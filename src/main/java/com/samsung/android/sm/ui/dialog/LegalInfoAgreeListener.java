/*
 * Handles Agree on the legal dialog. The function type decides what is saved, and then the
 * activity returns RESULT_OK and finishes.
 */
package com.samsung.android.sm.ui.dialog;

import android.app.Activity;
import android.content.DialogInterface;

class LegalInfoAgreeListener implements DialogInterface.OnClickListener
{
    final LegalInfoDialog activity;

    LegalInfoAgreeListener(LegalInfoDialog actv) {
        activity = actv;
    }

    @Override
    public void onClick(DialogInterface dialog, int i)
    {
        // Type 0 saves the spam filter settings and then cancels its notification. Type 1 stores
        // the permission agreement. Any other type saves nothing but still reports RESULT_OK.
        if (activity.functionType == 0) {
            activity.saveSpamFilterSettings();
            activity.cancelSpamFilterNotification();
        } else if (activity.functionType == 1) {
            activity.saveAgreePermissions();
        }

        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }
}
