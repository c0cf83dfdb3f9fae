/*
 * Finishes the activity when the local dialog's Cancel button is tapped, without applying any
 * policy from this listener.
 */
package com.samsung.android.sm.ui.battery.appsleepinchina;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
    final AppSleepInChinaActivity activity;

    CancelClickListener(AppSleepInChinaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
