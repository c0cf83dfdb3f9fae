/*
 * Toggling the alert switch first updates the On/Off label on the usage-alerts screen, then stores
 * the new drain notification setting through CommonUtils.
 */
package com.samsung.android.sm.ui.battery;

import android.widget.CompoundButton;
import android.widget.TextView;

import com.samsung.android.sm.common.CommonUtils;

class AlertSwitchListener implements CompoundButton.OnCheckedChangeListener {
    /**
     * This is the owning activity. Its setStatusText chooses the On or Off string, in the same way
     * it does when the screen starts.
     */
    final BatteryUsageAlertsActivity activity;
    final TextView alertText;

    AlertSwitchListener(BatteryUsageAlertsActivity batteryUsageAlertsActivity, TextView textView) {
        this.activity = batteryUsageAlertsActivity;
        this.alertText = textView;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        this.activity.setStatusText(this.alertText, checked);
        CommonUtils.setDrainNotificationEnabled(this.activity.getApplicationContext(), checked);
    }
}
