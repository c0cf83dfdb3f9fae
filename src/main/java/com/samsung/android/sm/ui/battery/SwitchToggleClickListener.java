/*
 * Each click on the attached view flips the given switch. A tap anywhere on that view therefore
 * acts like tapping the switch and fires its checked-change listener.
 */
package com.samsung.android.sm.ui.battery;

import android.view.View;
import android.widget.Switch;

class SwitchToggleClickListener implements View.OnClickListener {
    final BatteryUsageAlertsActivity activity;
    final Switch toggle;

    SwitchToggleClickListener(BatteryUsageAlertsActivity batteryUsageAlertsActivity, Switch toggleSwitch) {
        this.activity = batteryUsageAlertsActivity;
        this.toggle = toggleSwitch;
    }

    @Override
    public void onClick(View view) {
        this.toggle.setChecked(!this.toggle.isChecked());
    }
}
