/*
 * Keeps the data management switch in step with the sm_connectivity_disable secure setting. On
 * each change it turns the switch on for any nonzero value and off for 0, then enables or dims the
 * duration rows to match. Nothing happens while the fragment has no switch bar.
 */
package com.samsung.android.sm.ui.battery;

import android.database.ContentObserver;
import android.os.Handler;
import android.provider.Settings;

import com.samsung.android.sm.ui.widget.SwitchBar;

class ConnectivityObserver extends ContentObserver {
    private final BatteryDataManageFragment fragment;

    ConnectivityObserver(BatteryDataManageFragment batteryDataManageFragment, Handler handler) {
        super(handler);
        this.fragment = batteryDataManageFragment;
    }

    @Override
    public void onChange(boolean selfChange) {
        boolean checked = true;
        if (this.fragment.switchBar != null) {
            SwitchBar switchBar = this.fragment.switchBar;
            if (Settings.Secure.getInt(this.fragment.context.getContentResolver(), "sm_connectivity_disable", 0) == 0) {
                checked = false;
            }
            switchBar.setChecked(checked);
            this.fragment.setTimeOptionsEnabled(this.fragment.switchBar.isChecked());
        }
    }
}
