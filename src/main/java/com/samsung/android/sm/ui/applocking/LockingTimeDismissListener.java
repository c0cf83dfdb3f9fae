/*
 * Dismiss handler for the locking-time dialog that only logs, and only when DEBUG_MODE is set.
 */
package com.samsung.android.sm.ui.applocking;

import android.content.DialogInterface;
import android.util.secutil.Log;

class LockingTimeDismissListener implements DialogInterface.OnDismissListener {
    final AppLockingViewActivity activity;

    LockingTimeDismissListener(AppLockingViewActivity appLockingActivity) {
        activity = appLockingActivity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (AppLockingViewActivity.DEBUG_MODE) Log.secI(AppLockingViewActivity.TAG, "onDismiss()");
    }
}
