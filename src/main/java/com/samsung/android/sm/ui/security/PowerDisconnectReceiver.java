/*
 * On each broadcast it receives, checks the UpdateService's updateRunning flag and engine, then
 * asks the engine to cancel. It never tests the intent's action, so the filter it is registered
 * with decides which broadcasts count.
 */
package com.samsung.android.sm.ui.security;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.samsung.android.sm.common.security.SecurityLog;

/**
 * The definitions update runs on external power only: unplugging cancels a running update.
 */
class PowerDisconnectReceiver extends BroadcastReceiver {
    final UpdateService service;

    PowerDisconnectReceiver(UpdateService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (this.service.updateRunning && this.service.engine != null) {
            SecurityLog.debug("UpdateService->power disconnected: cancel update");
            // Any exception from cancelUpdate is logged and dropped, so a failed cancel never
            // escapes onReceive.
            try {
                this.service.engine.cancelUpdate();
            } catch (Exception e) {
                SecurityLog.printException(e);
            }
        }
    }
}
