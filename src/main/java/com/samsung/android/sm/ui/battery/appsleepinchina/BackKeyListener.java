/*
 * Finishes the activity when the home key is released while the local dialog is showing. It
 * returns false for every key, so the dialog still handles each event normally.
 */
package com.samsung.android.sm.ui.battery.appsleepinchina;

import android.content.DialogInterface;
import android.view.KeyEvent;

class BackKeyListener implements DialogInterface.OnKeyListener {
    final AppSleepInChinaActivity activity;

    BackKeyListener(AppSleepInChinaActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_HOME) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                activity.finish();
            }
        }
        return false;
    }
}
