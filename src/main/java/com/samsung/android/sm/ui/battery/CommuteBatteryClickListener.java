/*
 * Clicking the row opens the commute battery mode screen through an implicit action. If no
 * activity handles the action, the ActivityNotFoundException is caught and a short
 * activity_not_found toast is shown instead.
 */
package com.samsung.android.sm.ui.battery;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.samsung.android.sm.R;

class CommuteBatteryClickListener implements View.OnClickListener {
    final BatteryFragment fragment;

    CommuteBatteryClickListener(BatteryFragment batteryFragment) {
        this.fragment = batteryFragment;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        intent.setAction("com.samsung.android.app.powerplanning.COMMUTE_BATTERY_MODE");
        try {
            this.fragment.context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this.fragment.context, this.fragment.context.getResources().getString(R.string.activity_not_found).toString(), 0).show();
        }
    }
}
