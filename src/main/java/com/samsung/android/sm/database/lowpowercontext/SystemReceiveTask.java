/*
 * Wraps one received intent as a Runnable, so SystemBroadcastReceiver.handleIntent can run later,
 * with the same context and intent, on whatever thread executes the task.
 */
package com.samsung.android.sm.database.lowpowercontext;

import android.content.Context;
import android.content.Intent;

/** Handles one intent of SystemBroadcastReceiver on the receiver thread. */
class SystemReceiveTask implements Runnable {
    private final LowpowerContextReceiver.SystemBroadcastReceiver receiver;
    private final Context context;
    private final Intent intent;

    /**
     * Keeps the references only; the intent is handed to the receiver as given, not copied.
     */
    SystemReceiveTask(LowpowerContextReceiver.SystemBroadcastReceiver receiver, Context context,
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
