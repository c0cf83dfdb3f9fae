/*
 * Mirrors the EULA checkbox into activity.checked on each click. EnableClickListener saves that
 * value as the always-turn-on-mobile-data setting.
 */
package com.samsung.android.sm.ui.uds;

import android.view.View;
import android.widget.CheckBox;

class EulaCheckListener implements View.OnClickListener {

    final UDSEulaActivity activity;
    final CheckBox checkBox;

    EulaCheckListener(UDSEulaActivity activity, final CheckBox checkBox) {
        this.activity = activity;
        this.checkBox = checkBox;
    }

    @Override
    public void onClick(View v) {
        activity.checked = this.checkBox.isChecked();
    }
}
