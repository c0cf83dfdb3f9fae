/*
 * Sends Bluetooth and Wi-Fi state broadcasts on to the score manager. The three Bluetooth actions
 * all trigger its Bluetooth item update, and the two Wi-Fi actions trigger its Wi-Fi item update.
 * Any other action is ignored. The receiver keeps no state, and which actions reach it depends on
 * the filter it is registered with.
 */
package com.samsung.android.sm.ui.dashboard.cstyle;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.util.secutil.Log;

class ConnectivityReceiver extends BroadcastReceiver {

    private final OptimizationScoreManager scoreFragment;

    ConnectivityReceiver(final OptimizationScoreManager scoreFragment) {
        this.scoreFragment = scoreFragment;
    }

    @Override public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.secV(OptimizationScoreManager.TAG, "onReceive of mBtWifiReceiver. Action is : " + action);
        // Bond changes, adapter on/off changes and connection changes all lead to the same update,
        // so these branches differ only in what they log.
        if (action.equals(BluetoothDevice.ACTION_BOND_STATE_CHANGED)) {
            Log.secD(OptimizationScoreManager.TAG, "C_SCORE, Bluetooth is connected:");
            scoreFragment.sendBluetoothItemMessage();
        } else if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
            Log.secD(OptimizationScoreManager.TAG, "C_SCORE, Bluetooth is open or close:");
            scoreFragment.sendBluetoothItemMessage();
        } else if (action.equals(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED)) {
            Log.secD(OptimizationScoreManager.TAG, "C_SCORE, Bluetooth State");
            scoreFragment.sendBluetoothItemMessage();
        } else if (action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
            // The network info extra is read only to log whether Wi-Fi is connected. The Wi-Fi
            // update is sent either way.
            NetworkInfo netInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            boolean isConnected = netInfo.isConnected();
            Log.secD(OptimizationScoreManager.TAG, "C_SCORE, Wifi is connected: " + isConnected);
            scoreFragment.sendWifiItemMessage();
        } else if (action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
            Log.secD(OptimizationScoreManager.TAG, "C_SCORE, Wifi is openning");
            scoreFragment.sendWifiItemMessage();
        }
    }
}
