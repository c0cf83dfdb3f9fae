/*
 * Clicking opens the zero battery mode screen through an implicit action. When no activity handles
 * the action, the ActivityNotFoundException is caught and a short activity_not_found toast is
 * shown.
 */
package com.samsung.android.sm.ui.battery;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.samsung.android.sm.R;

class ZeroBatteryClickListener implements View.OnClickListener {
    final BatteryFragment fragment;

    ZeroBatteryClickListener(BatteryFragment batteryFragment) {
        this.fragment = batteryFragment;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        // No extras are attached, unlike the reserve battery listener, which sends the level.
        intent.setAction("com.samsung.android.app.powerplanning.ZERO_BATTERY_MODE");
        try {
            this.fragment.context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this.fragment.context, this.fragment.context.getResources().getString(R.string.activity_not_found).toString(), 0).show();
        }
    }
}
