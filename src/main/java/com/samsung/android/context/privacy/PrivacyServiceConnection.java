/*
 * Connection callback for PrivacyManager. It stores the service proxy on connect and clears it on
 * disconnect, logging each event and telling the manager's listener when one is set.
 */
package com.samsung.android.context.privacy;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

class PrivacyServiceConnection implements ServiceConnection {
    final PrivacyManager manager;

    PrivacyServiceConnection(PrivacyManager manager) {
        this.manager = manager;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        Log.d("ContextFramework:PrivacyManager", "Service for PrivacyManager is connected");
        // Once this is set, the manager's enable and disable calls stop throwing
        // IllegalStateException.
        this.manager.service = IPrivacyManager.Stub.asInterface(service);
        if (this.manager.listener != null) {
            this.manager.listener.onConnected();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        Log.d("ContextFramework:PrivacyManager", "Service for PrivacyManager is disconnected");
        this.manager.service = null;
        if (this.manager.listener != null) {
            this.manager.listener.onDisconnected();
            // The listener is dropped after the first disconnect, so if the service reconnects,
            // onConnected is not called again.
            this.manager.listener = null;
        }
    }
}
