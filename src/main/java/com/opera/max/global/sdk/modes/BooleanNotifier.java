/*
 * Runnable posted by ServiceCallback.onTimerToggled that passes one boolean to the onFlagChanged
 * method of each listener held by the client.
 */
package com.opera.max.global.sdk.modes;

class BooleanNotifier implements Runnable {
    final ServiceCallback owner;
    final boolean enabled;

    BooleanNotifier(ServiceCallback owner, boolean enabled) {
        this.owner = owner;
        this.enabled = enabled;
    }

    @Override
    public void run() {
        for (OperaMaxClient.Listener l : owner.client.listeners) {
            l.onFlagChanged(enabled);
        }
    }

}
