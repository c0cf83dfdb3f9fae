/*
 * Receiver that cancels the EULA dialog held by the activity on each broadcast it gets, which also
 * runs any cancel listener set on that dialog.
 */
package com.samsung.android.sm.ui.uds;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class CancelReceiver extends BroadcastReceiver {

    final UDSEulaDialogActivity activity;

    CancelReceiver(UDSEulaDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.dialog.cancel();
    }
}
