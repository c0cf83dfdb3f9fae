/*
 * Calls the owner's onFinished for every message it handles; SmartOptimizer sends it the timeout
 * message 1, so a run that stalls still ends.
 */
package com.samsung.android.sm.opt;

import android.os.Handler;
import android.os.Message;

class ProgressHandler extends Handler {
    final SmartOptimizer owner;

    ProgressHandler(SmartOptimizer optimizer) {
        this.owner = optimizer;
    }

    @Override
    public void handleMessage(Message msg) {
        if(null != owner.listener) {
            owner.listener.onFinished();
        }
    }
}
