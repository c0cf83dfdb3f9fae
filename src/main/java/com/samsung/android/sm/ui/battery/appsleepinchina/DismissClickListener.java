/*
 * Closes only the more-info dialog on OK, so the local dialog underneath stays open and the
 * activity keeps running.
 */
package com.samsung.android.sm.ui.battery.appsleepinchina;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
    final AppSleepInChinaActivity activity;

    DismissClickListener(AppSleepInChinaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
