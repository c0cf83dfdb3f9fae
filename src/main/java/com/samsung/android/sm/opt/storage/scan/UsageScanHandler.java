/*
 * Delivers UsageScanTask's result to its listener on the thread that constructed the task. An
 * empty-scan message passes the lists created in onPreExecute as they are, while a result message
 * first runs sortAndFilter. The listener is called without a null check, so it must be set first.
 */
package com.samsung.android.sm.opt.storage.scan;

import android.os.Handler;
import android.os.Message;

class UsageScanHandler extends Handler {
    public static final int MSG_NO_APP = 0x1000;
    public static final int MSG_RESULT_ONLY = 0x1001;

    final UsageScanTask task;

    UsageScanHandler(UsageScanTask task) {
        this.task = task;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_NO_APP:
                task.listener.onResult(task.sortedEntries, task.recentEntries);
                break;
            case MSG_RESULT_ONLY:
                task.sortAndFilter();
                task.listener.onResult(task.sortedEntries, task.recentEntries);
                break;
        }
    }
}
