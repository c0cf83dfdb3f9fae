/*
 * Handles the activity's 2000 ms timeout by showing the loading task's result, when a task exists,
 * and finishing the activity. Other message codes are ignored.
 */
package com.samsung.android.sm.ui.battery.appsleepinchina;

import android.os.Handler;
import android.os.Message;

class TimeoutCallback implements Handler.Callback {
    final AppSleepInChinaActivity activity;

    TimeoutCallback(AppSleepInChinaActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Drops any other pending message with the same code, so a second timeout cannot fire
        // after this one has finished the activity.
        activity.timeoutHandler.removeMessages(msg.what);

        switch (msg.what) {
            case 0:
                if (activity.loadingTask != null) {
                    activity.loadingTask.showResult();
                }

                activity.finish();
                break;
            default:
                // do nothing
        }
        // Returning false also passes the message on to the Handler's own handleMessage.
        return false;
    }
}
