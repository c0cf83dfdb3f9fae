/*
 * Handles system scope status broadcasts. When the action is the status action and the status
 * extra reports that scanning finished, it stores the Result extra in the fragment and asks the
 * fragment to refresh.
 */
package com.samsung.android.sm.ui.security;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class SysScopeReceiver extends BroadcastReceiver {
    final SecurityInformationFragment fragment;

    SysScopeReceiver(SecurityInformationFragment fragment) {
        super();
        this.fragment = fragment;
    }

    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        SeatbeltLog.logDebug((new StringBuilder())
                .append("SecurityFragment->mSysScopeReceiver action = ")
                .append(action).toString());
        if ((action.compareTo("com.sec.intent.action.SYSSCOPESTATUS") == 0) && (intent.getStringExtra("status")
                .compareTo("SysScope scanning finished") == 0)) {
            // A missing Result extra stores 0.
            this.fragment.sysScopeStatus = intent.getIntExtra("Result", 0);
            this.fragment.updateSysScopeStatus();
        }
    }
}
