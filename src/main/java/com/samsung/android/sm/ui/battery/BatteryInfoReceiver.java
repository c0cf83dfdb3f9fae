/*
 * Turns a battery status broadcast into BatteryFragment fields: the charging flags, the percentage
 * and the charger type. It then refreshes the fragment and enables its charging controls only
 * while charging.
 */
package com.samsung.android.sm.ui.battery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

class BatteryInfoReceiver extends BroadcastReceiver {
    final BatteryFragment fragment;

    BatteryInfoReceiver(BatteryFragment batteryFragment) {
        this.fragment = batteryFragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int level = intent.getIntExtra("level", -1);
        int scale = intent.getIntExtra("scale", -1);
        // Other statuses clear both flags.
        int status = intent.getIntExtra("status", -1);
        int online = intent.getIntExtra("online", 0);
        this.fragment.charging = status == BatteryManager.BATTERY_STATUS_CHARGING;
        this.fragment.statusUnknown = status == BatteryManager.BATTERY_STATUS_UNKNOWN;
        // The level is left unchanged if either extra is missing or scale is 0. Otherwise it
        // becomes a percent by integer division, so level 45 of scale 50 gives 90.
        if (level >= 0 && scale > 0) {
            this.fragment.mBatteryLevel = (level * 100) / scale;
        }
        this.fragment.chargingType = intent.getIntExtra("plugged", -1);
        if (intent.getBooleanExtra("hv_charger", false)) {
            this.fragment.chargingType = 5;
        }
        if (online == 100) {
            this.fragment.chargingType = 100;
        }
        this.fragment.refreshAll();
        this.fragment.setChargingControlsEnabled(this.fragment.charging);
    }
}
