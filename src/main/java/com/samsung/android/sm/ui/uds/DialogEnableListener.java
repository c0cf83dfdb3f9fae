/*
 * Enable button handler for the EULA dialog. It first saves udsWasEnabled as the
 * always-turn-on-mobile-data setting. Unless airplane mode is on, it then turns UDS on and, if
 * that setting is set, forces mobile data on. It also queues a status toast through
 * dismissAfterDelay and starts UDSService if it is not running. The activity finishes in every
 * case.
 */
package com.samsung.android.sm.ui.uds;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.samsung.android.sm.R;

class DialogEnableListener implements DialogInterface.OnClickListener {

    final UDSEulaDialogActivity activity;

    DialogEnableListener(UDSEulaDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.dialog.hide();
        UdsUtils.setAlwaysTurnOnMobileData(activity, activity.udsWasEnabled);
        // In airplane mode only a toast appears and UDS is left as it was, but the mobile data
        // preference above has already been saved.
        if (UdsUtils.isAirplaneModeOn(activity)) {
            Toast.makeText(activity, R.string.toast_flight_mode_enabled, Toast.LENGTH_SHORT).show();
        } else {
            UdsUtils.setUdsEnabled(activity, true);
            if (UdsUtils.isUdsAllowed(activity)) {
                UdsUtils.syncSpcmSwitch(activity);
            }
            // The system data switch and the UdsUtils copy of it are both set, so the check below
            // sees mobile data as on.
            if (UdsUtils.isAlwaysTurnOnMobileData(activity)) {
                android.telephony.TelephonyManager tm = (android.telephony.TelephonyManager) activity
                        .getSystemService(Context.TELEPHONY_SERVICE);
                tm.setDataEnabled(true);
                UdsUtils.setMobileDataEnabled(activity, true);
            }
            // Runs after the optional switch-on, so the chosen message matches the final mobile
            // data state.
            if (!UdsUtils.isMobileDataEnabled(activity)) {
                activity.dismissAfterDelay(activity.getString(R.string.UDS_ON_Mobile_Data_off));
            } else {
                activity.dismissAfterDelay(activity.getString(R.string.uds_mode_on));
            }

            if (!UDSService.isRunning()) {
                Intent serviceIntent = new Intent(activity, UDSService.class);
                activity.startService(serviceIntent);
            }
        }
        activity.finish();
    }
}
