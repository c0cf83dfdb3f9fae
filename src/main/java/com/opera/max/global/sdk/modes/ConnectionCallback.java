/*
 * Receives the result of the client's bind request. On connect it wraps the binder as
 * ModesService, registers the client's listener and reports success or failure. On disconnect it
 * drops the binding and reports the loss.
 */
package com.opera.max.global.sdk.modes;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

class ConnectionCallback implements ServiceConnection {
    final OperaMaxClient owner;

    ConnectionCallback(OperaMaxClient owner) {
        this.owner = owner;
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        owner.service = ModesService.ModesServiceStub.asInterface(iBinder);
        boolean ok = owner.service != null;
        if (ok) {
            ok = owner.registerCallbacks();
        }
        // A null interface or a failed registration undoes the binding, so in that case
        // notifyBound(false) follows an unbind.
        if (!ok) {
            owner.unbind();
        }
        owner.notifyBound(ok);
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        owner.unbind();
        // Cleared after unbind so that the next connection registers the listener again, because
        // registerCallbacks skips registration while this flag is true.
        owner.registered = false;
        owner.notifyUnbound();
    }
}
