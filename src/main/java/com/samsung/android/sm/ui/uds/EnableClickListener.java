/*
 * Enable click handler on the EULA screen. It first records agreement, saves the checkbox state as
 * the always-turn-on-mobile-data setting and releases modeSdk. Unless airplane mode is on, it then
 * turns on UDS and data compression, forces mobile data on when that setting is set, toasts the
 * resulting state and starts UDSService if it is not running.
 */
package com.samsung.android.sm.ui.uds;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.samsung.android.sm.R;

class EnableClickListener implements View.OnClickListener {

    final UDSEulaActivity activity;

    EnableClickListener(UDSEulaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        // Agreement is stored even when airplane mode later stops UDS from being enabled.
        UdsUtils.agreeEula(activity);
        UdsUtils.setAlwaysTurnOnMobileData(activity, activity.checked);
        activity.modeSdk.release();

        if (UdsUtils.isAirplaneModeOn(activity)) {
            Toast.makeText(activity, R.string.toast_flight_mode_enabled, Toast.LENGTH_SHORT).show();
        } else {
            UdsUtils.setUdsEnabled(activity, true);
            if (UdsUtils.isUdsAllowed(activity)) {
                UdsUtils.syncSpcmSwitch(activity);
            }
            // This path also switches data compression on, which the dialog's enable handler does
            // not do.
            UdsUtils.setDataCompressionEnabled(activity, true);

            if (UdsUtils.isAlwaysTurnOnMobileData(activity)) {
                android.telephony.TelephonyManager tm = (android.telephony.TelephonyManager) activity
                        .getSystemService(Context.TELEPHONY_SERVICE);
                tm.setDataEnabled(true);
                UdsUtils.setMobileDataEnabled(activity, true);
            }
            // Checked after the optional switch-on, so the toast reports the final mobile data
            // state.
            if (!UdsUtils.isMobileDataEnabled(activity)) {
                Toast.makeText(activity, R.string.UDS_ON_Mobile_Data_off,
                        Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(activity, R.string.uds_mode_on, Toast.LENGTH_SHORT).show();
            }

            Log.d("UDSEulaActivity", "onCreate after setting is eula agreed"
                    + UdsUtils.isEulaAgreed(activity));

            if (!UDSService.isRunning()) {
                Intent serviceIntent = new Intent(activity, UDSService.class);
                activity.startService(serviceIntent);
            }
        }
        activity.finish();
    }
}
