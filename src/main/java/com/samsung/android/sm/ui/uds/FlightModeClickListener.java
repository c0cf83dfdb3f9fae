/*
 * Handles a click that turns the feature on. In airplane mode it shows a toast, and otherwise it
 * checks the switch bar.
 */
package com.samsung.android.sm.ui.uds;

import android.view.View;
import android.widget.Toast;

import com.samsung.android.sm.R;

class FlightModeClickListener implements View.OnClickListener {
    final UDSFragment fragment;

    FlightModeClickListener(UDSFragment uDSFragment) {
        fragment = uDSFragment;
    }

    @Override
    public void onClick(View v) {
        if (UdsUtils.isAirplaneModeOn(fragment.activity)) {
            Toast.makeText(fragment.activity, R.string.toast_flight_mode_enabled, Toast.LENGTH_SHORT).show();
        } else {
            // Turning on goes through the switch bar instead of being done directly here.
            fragment.switchBar.setChecked(true);
        }

    }

}
