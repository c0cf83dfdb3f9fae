/*
 * Main-switch handler: message 1000 re-enables the fragment's switch bar, and any other code is
 * only logged.
 */
package com.samsung.android.sm.ui.applocking;

import android.os.Handler;
import android.os.Message;
import android.util.secutil.Log;

class MasterSwitchHandler extends Handler {
    final AppLockingFragment owner;

    MasterSwitchHandler(AppLockingFragment fragment) {
        owner = fragment;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 1000:
                owner.switchBar.setEnabled(true);
                break;
            default:
                Log.i(AppLockingFragment.TAG, "Master switch message is wrong");
        }
    }
}
