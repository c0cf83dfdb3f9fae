/*
 * Keeps a switch bar's label in step with its switch: each checked-state change is passed straight
 * back to the bar's setTextViewLabel.
 */
package com.samsung.android.sm.ui.widget;

import android.widget.Switch;

class SwitchLabelUpdater implements SwitchBar.SwitchBarListener {

    final SwitchBar switchBar;

    SwitchLabelUpdater(SwitchBar switchBar) {
        this.switchBar = switchBar;
    }

    @Override
    public void onSwitchChanged(Switch switchView, boolean checked) {
        switchBar.setTextViewLabel(checked);
    }
}
