/*
 * Handles acceptance of the license dialog. It hides the dialog, stores both the agreement and the
 * function-usage flags, broadcasts a widget update and finishes the activity with RESULT_OK (-1).
 */
package com.samsung.android.sm.ui.security;

import android.content.DialogInterface;
import android.content.Intent;

class EulaPositiveClickListener implements DialogInterface.OnClickListener {
    final SecurityEulaActivity activity;

    EulaPositiveClickListener(SecurityEulaActivity eulaActivity) {
        activity = eulaActivity;
    }

    public void onClick(DialogInterface dialoginterface, int i) {
        activity.eulaDialog.hide();
        SeatbeltLog.logDebug("SecurityEulaActivity->onClick - select Positive by button");
        activity.eulaStore.setEulaAgreed(true);
        activity.eulaStore.setFunctionUsage(true);
        // Setting both the package and the receiver class makes the broadcast explicit, so only
        // this app's notification receiver gets the widget update.
        Intent intent = new Intent("com.samsung.android.sm.security.ACTION_WIDGET_UPDATE");
        intent.setPackage(activity.getPackageName());
        intent.setClass(activity.getApplicationContext(),
                com.samsung.android.sm.ui.security.NotificationReceiver.class);
        activity.sendBroadcast(intent);
        // The result is set before finish so the caller receives it when the activity closes.
        activity.setResult(-1, new Intent());
        activity.finish();
    }
}
