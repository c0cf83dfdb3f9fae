/*
 * Runnable that forwards one onModeUpdated event to each listener's onEvent. The values are
 * renamed on the way: error becomes code, by becomes text and uid becomes level.
 */
package com.opera.max.global.sdk.modes;

class StatusNotifier implements Runnable {
    final ServiceCallback owner;
    final int code;
    final String text;
    final int level;

    StatusNotifier(ServiceCallback owner, int code, String text, int level) {
        this.owner = owner;
        this.code = code;
        this.text = text;
        this.level = level;
    }

    @Override
    public void run() {
        for (OperaMaxClient.Listener l : owner.client.listeners) {
            l.onEvent(code, text, level);
        }
    }
}
