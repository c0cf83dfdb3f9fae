/*
 * Binder stub handed to the modes service. Each incoming event, which may arrive on a binder
 * thread, is wrapped in a notifier and posted to the client's handler. onReset maps to
 * ConnectedNotifier, onModeChanged to StringNotifier, onTimerToggled to BooleanNotifier and
 * onModeUpdated to StatusNotifier.
 */
package com.opera.max.global.sdk.modes;

import android.os.RemoteException;

class ServiceCallback extends ModesListener.Stub {
    final OperaMaxClient client;

    ServiceCallback(OperaMaxClient client) {
        this.client = client;
    }

    @Override
    public void onReset() throws RemoteException {
        client.handler.post(new ConnectedNotifier(this));
    }

    @Override
    public void onModeChanged(String cause) throws RemoteException {
        client.handler.post(new StringNotifier(this, cause));
    }

    @Override
    public void onTimerToggled(boolean timer) throws RemoteException {
        client.handler.post(new BooleanNotifier(this, timer));
    }

    @Override
    public void onModeUpdated(int error, String by, int uid) throws RemoteException {
        client.handler.post(new StatusNotifier(this, error, by, uid));
    }
}
