/*
 * On each broadcast, asks PowerManager whether power save mode is active, stores the answer on
 * BatteryFragment, logs it and refreshes the whole fragment. The intent's contents are not read.
 */
package com.samsung.android.sm.ui.battery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.util.secutil.Log;

class PowerSaveModeReceiver extends BroadcastReceiver {
    final BatteryFragment fragment;

    PowerSaveModeReceiver(BatteryFragment batteryFragment) {
        this.fragment = batteryFragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.fragment.powerSaveMode = ((PowerManager) context.getSystemService("power")).isPowerSaveMode();
        Log.secI(BatteryFragment.TAG, "Psm mode : " + this.fragment.powerSaveMode);
        this.fragment.refreshAll();
    }
}
