/*
 * Runnable posted when the service calls onReset; it calls onDisconnected2 on each listener of the
 * client.
 */
package com.opera.max.global.sdk.modes;

class ConnectedNotifier implements Runnable {
    final ServiceCallback owner;

    ConnectedNotifier(ServiceCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        for (OperaMaxClient.Listener l : owner.client.listeners) {
            l.onDisconnected2();
        }
    }
}
