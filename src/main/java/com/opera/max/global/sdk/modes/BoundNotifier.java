/*
 * Runnable posted by notifyBound that reports whether a service connection succeeded, true or
 * false, to each listener's onStateChanged.
 */
package com.opera.max.global.sdk.modes;

class BoundNotifier implements Runnable {
    final OperaMaxClient owner;
    final boolean connected;

    BoundNotifier(OperaMaxClient owner, boolean connected) {
        this.owner = owner;
        this.connected = connected;
    }

    @Override
    public void run() {
        for (OperaMaxClient.Listener l : owner.listeners) {
            l.onStateChanged(connected);
        }
    }

}
