/*
 * On each timer tick, sends message 18 to the service's udsHandler.
 */
package com.samsung.android.sm.ui.uds;

import java.util.TimerTask;

class RefreshTimerTask extends TimerTask {
    private final UDSService service;

    RefreshTimerTask(UDSService s) {
        service = s;
    }

    @Override
    public void run() {
        // The task runs on the Timer's own thread, and sendToTarget hands the work to the
        // handler's thread.
        service.udsHandler.obtainMessage(18).sendToTarget();
    }
}
