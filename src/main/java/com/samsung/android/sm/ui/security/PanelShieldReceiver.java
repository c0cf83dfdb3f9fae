/*
 * On every broadcast it receives, it refreshes the fragment's status by calling setSecurityStatus,
 * without examining the intent's action or extras.
 */
package com.samsung.android.sm.ui.security;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class PanelShieldReceiver extends BroadcastReceiver {
    final PanelShieldFragment fragment;

    PanelShieldReceiver(PanelShieldFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.fragment.setSecurityStatus();
    }
}
