/*
 * Confirm handler for the locking-time dialog that saves the chosen value and reloads the
 * fragment's list.
 */
package com.samsung.android.sm.ui.applocking;

import android.content.DialogInterface;

import com.samsung.android.sm.base.SmDbManager;

class LockingTimeConfirmListener implements DialogInterface.OnClickListener {
    final AppLockingViewActivity activity;

    LockingTimeConfirmListener(AppLockingViewActivity appLockingActivity) {
        activity = appLockingActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // lockingDays is stored as a decimal string, so a value of 120 is written as "120".
        SmDbManager.putStringValue(activity.context.getContentResolver(),
                "spcm_locking_time",
                Integer.toString(activity.lockingDays));

        //resume loader
        if (activity.fragment != null) {
            ((AppLockingFragment) activity.fragment).loadingInProgress = false;
            ((AppLockingFragment) activity.fragment).reloadLoader();
        }
    }
}
