/*
 * Disable button handler for the EULA dialog. It hides the dialog and turns UDS off, stops
 * UDSService when it reports running, then finishes the activity.
 */
package com.samsung.android.sm.ui.uds;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;

class DialogDisableListener implements DialogInterface.OnClickListener {

    final UDSEulaDialogActivity activity;
    final CheckBox checkBox;

    DialogDisableListener(UDSEulaDialogActivity activity,final CheckBox checkBox) {
        this.activity = activity;
        this.checkBox = checkBox;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        activity.dialog.hide();
        UdsUtils.setUdsEnabled(activity, false);
        // Clears the box and its udsWasEnabled copy together only when the box is checked; an
        // unchecked box leaves the flag as it was.
        if (checkBox.isChecked()) {
            checkBox.setChecked(false);
            activity.udsWasEnabled = checkBox.isChecked();
        }
        if (UDSService.isRunning()) {
            activity.stopService(new Intent(activity, UDSService.class));
        }
        activity.finish();
    }
}
