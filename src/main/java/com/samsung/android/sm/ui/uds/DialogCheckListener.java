/*
 * Copies the checkbox state into the activity's udsWasEnabled flag on each click.
 * DialogEnableListener later saves that flag as the always-turn-on-mobile-data setting.
 */
package com.samsung.android.sm.ui.uds;

import android.view.View;
import android.widget.CheckBox;

class DialogCheckListener implements View.OnClickListener {

    final UDSEulaDialogActivity activity;
    final CheckBox checkBox;

    DialogCheckListener(UDSEulaDialogActivity activity, CheckBox checkBox) {
        this.activity = activity;
        this.checkBox = checkBox;
    }

    @Override
    public void onClick(View v) {
        activity.udsWasEnabled = checkBox.isChecked();
    }
}
