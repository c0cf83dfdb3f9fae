/*
 * Listener that DataCompressionFragment registers with the mode client. Two callbacks change the
 * fragment's compression settings; the others only log or do nothing.
 */
package com.samsung.android.sm.ui.uds;

import android.util.Log;

import com.opera.max.global.sdk.modes.DataStats;
import com.opera.max.global.sdk.modes.OperaMaxClient;

class VpnStateListener implements OperaMaxClient.Listener {

    final DataCompressionFragment fragment;

    VpnStateListener(DataCompressionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onStateChanged(boolean connected) {
        Log.d("DataCompressionFragment", "onConnected()");
    }

    @Override
    public void onConnected2() {
        Log.d("DataCompressionFragment", "onDisconnected()");
        // Always disables the fragment's compression settings, which also dismisses any open
        // seekbar dialogs.
        fragment.setSettingsEnabled(false);
    }

    @Override
    public void onDisconnected2() {

    }

    @Override
    public void onMessage(String param) {

    }

    @Override
    public void onFlagChanged(boolean active) {
        Log.d("DataCompressionFragment", "onVpnConnected()");
        // Enables the compression settings when the flag is active and disables them, closing
        // their dialogs, when it is not.
        fragment.setSettingsEnabled(active);
    }

    @Override
    public void onStats(DataStats stats) {

    }

    @Override
    public void onEvent(int id, String param1, int param2) {

    }
}
