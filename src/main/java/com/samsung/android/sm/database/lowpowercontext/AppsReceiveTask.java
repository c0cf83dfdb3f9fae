/*
 * Wraps one received intent as a Runnable, so AppsBroadcastReceiver.handleIntent can run later,
 * with the same context and intent, on whatever thread executes the task.
 */
package com.samsung.android.sm.database.lowpowercontext;

import android.content.Context;
import android.content.Intent;

/** Handles one intent of AppsBroadcastReceiver on the receiver thread. */
class AppsReceiveTask implements Runnable {
    private final LowpowerContextReceiver.AppsBroadcastReceiver receiver;
    private final Context context;
    private final Intent intent;

    /**
     * Keeps the references only; the intent is handed to the receiver as given, not copied.
     */
    AppsReceiveTask(LowpowerContextReceiver.AppsBroadcastReceiver receiver, Context context,
            Intent intent) {
        this.receiver = receiver;
        this.context = context;
        this.intent = intent;
    }

    @Override
    public void run() {
        receiver.handleIntent(context, intent);
    }
}
