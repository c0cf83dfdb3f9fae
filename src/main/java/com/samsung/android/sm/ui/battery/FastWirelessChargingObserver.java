/*
 * Copies the wireless_fast_charging system setting onto the fragment's fast wireless switch
 * whenever it changes, then logs the new state. Only the value 1 counts as on, and a missing
 * setting reads as 1.
 */
package com.samsung.android.sm.ui.battery;

import android.database.ContentObserver;
import android.os.Handler;
import android.provider.Settings;
import android.util.secutil.Log;

class FastWirelessChargingObserver extends ContentObserver {
    final BatteryFragment fragment;

    FastWirelessChargingObserver(BatteryFragment batteryFragment, Handler handler) {
        super(handler);
        this.fragment = batteryFragment;
    }

    @Override
    public void onChange(boolean selfChange) {
        boolean enabled = false;
        if (Settings.System.getInt(this.fragment.context.getContentResolver(), "wireless_fast_charging", 1) == 1) {
            enabled = true;
        }
        this.fragment.fastWirelessSwitch.setChecked(enabled);
        Log.secV(BatteryFragment.TAG, "Observer - FAST_WIRELESS_CHARGING : " + enabled);
    }
}
