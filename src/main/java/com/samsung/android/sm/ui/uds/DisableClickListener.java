/*
 * Disable click handler on the EULA screen. It turns off both UDS and data compression, stops
 * UDSService when it reports running, and finishes the activity without recording agreement.
 */
package com.samsung.android.sm.ui.uds;

import android.content.Intent;
import android.view.View;

class DisableClickListener implements View.OnClickListener {

    final UDSEulaActivity activity;

    DisableClickListener(UDSEulaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        UdsUtils.setUdsEnabled(activity, false);
        UdsUtils.setDataCompressionEnabled(activity, false);

        if (UDSService.isRunning()) {
            activity.stopService(new Intent(activity, UDSService.class));
        }
        activity.finish();
    }
}
