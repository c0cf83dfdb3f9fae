package com.samsung.android.sm.ui.security;

import android.content.Context;

import com.samsung.android.sm.common.notification.SecurityNotifier;
import com.samsung.android.sm.common.security.MalwareScanResult;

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
        int threatNum = MalwareScanResult.getInstance(this.context).getCurrentThreatCount();
        if (threatNum > 0) {
            SecurityNotifier.getInstance(this.context).notifyThreats(threatNum);
        } else {
            SecurityNotifier.getInstance(this.context).cancelThreats();
        }
    }
}
