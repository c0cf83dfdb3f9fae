/*
 * Handles messages posted to the SMWidgetService handler: code 4097 makes the service run
 * initStorage, and any other code is ignored.
 */
package com.samsung.android.sm.widgetapp;

import android.os.Handler;
import android.os.Message;

class ServiceHandlerCallback implements Handler.Callback {
    final SMWidgetService service;

    ServiceHandlerCallback(SMWidgetService service) {
        this.service = service;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Drop any other pending instances of this message.
        service.handler.removeMessages(msg.what);

        switch (msg.what) {
            case 4097:
                service.initStorage();
                break;
            default:
                break;
        }
        // Returning false means the message is not marked handled, so the Handler still runs its
        // own handleMessage after this callback.
        return false;
    }
}
