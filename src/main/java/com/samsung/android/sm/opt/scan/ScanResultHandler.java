/*
 * Turns every message into completion callbacks, and msg.what is used only in the log. While the
 * controller's isScanning flag is set, it reports a simple scan for the current scanType.
 * Otherwise it tells the RAM-clean and clean callbacks, whichever are set, that their work is
 * complete.
 */
package com.samsung.android.sm.opt.scan;

import android.os.Handler;
import android.os.Message;
import android.util.secutil.Log;

class ScanResultHandler extends Handler {
    final CleanManager controller;

    ScanResultHandler(CleanManager mgr) {
        controller = mgr;
    }

    @Override
    public void handleMessage(Message msg) {
        Log.secD(CleanManager.TAG, "C_SCORE, Handler what: " + msg.what);

        if (controller.scoreCallback != null && controller.isScanning) {
            controller.scoreCallback.onSimpleScanComplete(controller.scanType);
        }

        if (controller.ramCleanCallback != null && !controller.isScanning) {
            controller.ramCleanCallback.onSimpleOptimizationComplete();
        }

        if (controller.cleanCallback != null && !controller.isScanning) {
            controller.cleanCallback.onSimpleCleanComplete2();
        }
    }
}
