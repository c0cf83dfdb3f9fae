/*
 * Opens the reserve battery mode screen and passes the fragment's battery percentage as
 * EXTRA_LEVEL. The level is read at click time, so it is whatever mBatteryLevel holds then. If no
 * activity handles the action, a short activity_not_found toast appears instead.
 */
package com.samsung.android.sm.ui.battery;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.samsung.android.sm.R;

class ReserveBatteryClickListener implements View.OnClickListener {
    final BatteryFragment fragment;

    ReserveBatteryClickListener(BatteryFragment batteryFragment) {
        this.fragment = batteryFragment;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        intent.putExtra("EXTRA_LEVEL", this.fragment.mBatteryLevel);
        intent.setAction("com.samsung.android.app.powerplanning.RESERVE_BATTERY_MODE");
        try {
            this.fragment.context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this.fragment.context, this.fragment.context.getResources().getString(R.string.activity_not_found).toString(), 0).show();
        }
    }
}
