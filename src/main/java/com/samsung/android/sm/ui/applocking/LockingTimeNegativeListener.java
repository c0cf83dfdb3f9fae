/*
 * Negative-button handler for the locking-time dialog that only dismisses it; nothing is saved.
 */
package com.samsung.android.sm.ui.applocking;

import android.content.DialogInterface;

class LockingTimeNegativeListener implements DialogInterface.OnClickListener {
    final AppLockingViewActivity activity;

    LockingTimeNegativeListener(AppLockingViewActivity appLockingActivity) {
        activity = appLockingActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
