/*
 * Links the fragment to the local UDSService once it is bound, registers the fragment for usage
 * updates, and asks for one at once.
 */
package com.samsung.android.sm.ui.uds;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

class UDSServiceConnection implements ServiceConnection {
    final UDSFragment fragment;

    UDSServiceConnection(UDSFragment uDSFragment) {
        fragment = uDSFragment;
    }

    @Override
    public void onServiceConnected(ComponentName className, IBinder service) {
        // A connection that arrives while UDSService is not running is logged and ignored, and
        // udsService keeps its old value.
        if (!UDSService.isRunning()) {
            Log.d("UDSFragment", "onServiceConnected called even when UDSService is not yet running");
        } else {
            UDSService.LocalBinder binder = (UDSService.LocalBinder) service;
            if (binder != null)
                fragment.udsService = binder.getService();

            if (fragment.udsService != null) {
                // The fragment is registered as the listener before the update is requested, so
                // the requested update reaches the fragment.
                fragment.udsService.setUsageListener(fragment);
                fragment.udsService.requestUsageUpdate();
            }
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName arg0) {
        // After the service disconnects, udsService is null, so code in the fragment must check it
        // before use.
        fragment.udsService = null;
    }
}
