/*
 * Dismisses the local dialog when Apply is tapped and starts the activity's loading step, which
 * applies the local policy and later shows the result.
 */
package com.samsung.android.sm.ui.battery.appsleepinchina;

import android.content.DialogInterface;

class ApplyClickListener implements DialogInterface.OnClickListener {
    final AppSleepInChinaActivity activity;

    ApplyClickListener(AppSleepInChinaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // update DB info policy in background, then show toast
        activity.startLoading();
    }
}
