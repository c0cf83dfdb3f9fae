/*
 * Receives the SIM hotswap broadcast that DataUsageFragment registers under the traffic manager
 * property, and finishes the host activity when it arrives.
 */
package com.samsung.android.sm.ui.dashboard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class HotswapReceiver extends BroadcastReceiver {
    final DataUsageFragment fragment;

    HotswapReceiver(DataUsageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only the hotswap action finishes the activity, and any other action is ignored.
        if ("com.samsung.intent.action.QCOMHOTSWAP".equals(intent.getAction())) {
            fragment.getActivity().finish();
        }
    }
}
