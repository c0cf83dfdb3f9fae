/*
 * Delivers ApkScanTask's result on the thread that constructed the task, since the handler is
 * created there. An empty-scan message passes the lists from onPreExecute unchanged, while a
 * result message first runs splitInstalled. The listener is called without a null check, so it
 * must be set before results arrive.
 */
package com.samsung.android.sm.opt.storage.scan;

import android.os.Handler;
import android.os.Message;

class ApkScanHandler extends Handler {
    public static final int MSG_NO_APK = 0x1000;
    public static final int MSG_RESULT_ONLY = 0x1001;

    final ApkScanTask task;

    ApkScanHandler(ApkScanTask task) {
        this.task = task;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_NO_APK:
                task.listener.onResult(task.installedList, task.otherList);
                break;
            case MSG_RESULT_ONLY:
                task.splitInstalled();
                task.listener.onResult(task.installedList, task.otherList);
                break;
        }
    }
}
