/*
 * Keeps the MonitorReceiver and Context it was made with and, when run, calls notifyThreatCount
 * with that context once; posting it with a delay gives the later refresh.
 */
package com.samsung.android.sm.ui.security;

import android.content.Context;

/**
 * The second refresh of the threat notification, a moment after the monitor's first.
 */
class RefreshThreatRunnable implements Runnable {
    final MonitorReceiver receiver;
    final Context context;

    RefreshThreatRunnable(MonitorReceiver receiver, Context context) {
        this.receiver = receiver;
        this.context = context;
    }

    @Override
    public void run() {
        this.receiver.notifyThreatCount(this.context);
    }
}
