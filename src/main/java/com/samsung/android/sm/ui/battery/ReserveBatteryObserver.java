/*
 * Watches the reserve_battery_on system setting. When it reads 0 or is missing, the fragment's
 * reserve battery status is set to the off label; any other value leaves the text as it is.
 */
package com.samsung.android.sm.ui.battery;

import android.database.ContentObserver;
import android.os.Handler;
import android.provider.Settings;

import com.samsung.android.sm.R;

class ReserveBatteryObserver extends ContentObserver {
    final BatteryFragment fragment;

    ReserveBatteryObserver(BatteryFragment batteryFragment, Handler handler) {
        super(handler);
        this.fragment = batteryFragment;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        if (Settings.System.getInt(this.fragment.context.getContentResolver(), "reserve_battery_on", 0) == 0) {
            this.fragment.reserveBatteryStatus.setText(R.string.button_off);
        }
    }
}
