/*
 * Runnable posted by notifyUnbound that calls onConnected2 on each of the client's listeners.
 */
package com.opera.max.global.sdk.modes;

class UnboundNotifier implements Runnable {
    final OperaMaxClient owner;

    UnboundNotifier(OperaMaxClient owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        for (OperaMaxClient.Listener l : owner.listeners) {
            l.onConnected2();
        }
    }
}
