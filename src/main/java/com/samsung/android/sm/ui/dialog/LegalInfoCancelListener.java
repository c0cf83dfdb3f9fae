/*
 * Treats a cancel of the legal dialog, such as a back press, as a refusal. The activity returns
 * RESULT_CANCELED and finishes, and no setting or counter is changed.
 */
package com.samsung.android.sm.ui.dialog;

import android.app.Activity;
import android.content.DialogInterface;

class LegalInfoCancelListener implements DialogInterface.OnCancelListener
{
    final LegalInfoDialog activity;

    LegalInfoCancelListener(LegalInfoDialog actv) {
        activity = actv;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
    }
}
