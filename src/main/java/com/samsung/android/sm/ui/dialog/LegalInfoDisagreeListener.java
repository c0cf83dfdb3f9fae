/*
 * Handles Disagree on the legal dialog. For type 0 it cancels the spam filter notification and
 * adds one to the disagree counter; type 1 records nothing. In every case the activity returns
 * RESULT_CANCELED and finishes.
 */
package com.samsung.android.sm.ui.dialog;

import android.app.Activity;
import android.content.DialogInterface;

class LegalInfoDisagreeListener implements DialogInterface.OnClickListener
{
    final LegalInfoDialog activity;

    LegalInfoDisagreeListener(LegalInfoDialog actv) {
        activity = actv;
    }

    @Override
    public void onClick(DialogInterface dialog, int i)
    {
        if (activity.functionType == 0) {
            activity.cancelSpamFilterNotification();
            activity.recordDisagreeTimes();
        } else if (activity.functionType == 1) {

        }

        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
    }

}
