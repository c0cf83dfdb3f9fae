/*
 * Ends the activity from the off dialog's OK button; the activity's onDestroy then clears the
 * manager's dialogShown flag.
 */
package com.samsung.android.sm.ui.battery.appsleepinchina;

import android.content.DialogInterface;

class FinishClickListener implements DialogInterface.OnClickListener {
    final AppSleepInChinaActivity activity;

    FinishClickListener(AppSleepInChinaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
