/*
 * Runnable posted for onModeChanged that passes the cause string unchanged to each listener's
 * onMessage.
 */
package com.opera.max.global.sdk.modes;

class StringNotifier implements Runnable {
    final ServiceCallback owner;
    final String message;

    StringNotifier(ServiceCallback owner, String message) {
        this.owner = owner;
        this.message = message;
    }

    @Override
    public void run() {
        for (OperaMaxClient.Listener l : owner.client.listeners) {
            l.onMessage(message);
        }
    }

}
