/*
 * Sends message 18 to the service's udsHandler on each tick of the timer started by the screen-on
 * broadcast.
 */
package com.samsung.android.sm.ui.uds;

import java.util.TimerTask;

class TimerRefreshTask extends TimerTask {
    final ScreenStateReceiver receiver;    

    TimerRefreshTask(ScreenStateReceiver screenStateReceiver) {
        receiver = screenStateReceiver;
    }

    @Override
    public void run() {
        // The task runs on the Timer thread, and the message moves the work onto udsHandler's
        // thread.
        receiver.service.udsHandler.obtainMessage(18).sendToTarget();
    }
}
