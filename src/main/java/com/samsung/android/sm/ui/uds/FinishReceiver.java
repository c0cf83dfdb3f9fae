/*
 * Receiver that finishes the EULA activity on each broadcast it gets, so the screen can be closed
 * from outside.
 */
package com.samsung.android.sm.ui.uds;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class FinishReceiver extends BroadcastReceiver {

    final UDSEulaActivity activity;

    FinishReceiver(UDSEulaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.finish();
    }
}
