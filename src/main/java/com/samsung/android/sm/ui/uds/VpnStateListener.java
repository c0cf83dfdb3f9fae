package com.samsung.android.sm.ui.uds;

import android.util.Log;

import com.opera.max.global.sdk.modes.DataStats;
import com.opera.max.global.sdk.modes.h;

class VpnStateListener implements h.b {

    final DataCompressionFragment fragment;

    VpnStateListener(DataCompressionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void a(boolean connected) {
        Log.d("DataCompressionFragment", "onConnected()");
    }

    @Override
    public void a() {
        Log.d("DataCompressionFragment", "onDisconnected()");
        // On disconnect the settings are always disabled, whatever the current compression
        // setting.
        fragment.setSettingsEnabled(false);
    }

    @Override
    public void b() {

    }

    @Override
    public void a(String param) {

    }

    @Override
    public void b(boolean active) {
        Log.d("DataCompressionFragment", "onVpnConnected()");
        // Follows the reported active state directly, which can override what onResume computed.
        fragment.setSettingsEnabled(active);
    }

    @Override
    public void a(DataStats stats) {

    }

    @Override
    public void a(int id, String param1, int param2) {

    }
}
