/*
 * Applies the chosen lock-time item. It maps the index to lockingTime and stores it as the
 * spcm_locking_time string setting. It then updates the app-locking state, refreshes the auto-run
 * list if the RAM fragment exists, and dismisses the dialog.
 */
package com.samsung.android.sm.ui.ram;

import android.content.DialogInterface;

import com.samsung.android.sm.base.SmDbManager;
import com.samsung.android.sm.common.CommonUtils;

class LockTimeClickListener implements DialogInterface.OnClickListener {
    final RamActivity activity;

    LockTimeClickListener(RamActivity ramActivity) {
        this.activity = ramActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int item) {
        switch (item) {
        case 0:
            activity.lockingTime = 9999999;
            break;
        case 1:
            activity.lockingTime = 72;
            break;
        case 2:
            activity.lockingTime = 120;
            break;
        case 3:
            activity.lockingTime = 168;
            break;
        default:
            activity.lockingTime = 168;
            break;
        }
        SmDbManager.putStringValue(
                activity.getContentResolver(),
                "spcm_locking_time",
                Integer.toString(activity.lockingTime));
        // Locking is on only for values from 1 to 168. Items 1, 2, 3 and any unlisted index give
        // 72, 120 or 168 and turn it on; item 0 gives 9999999 and turns it off.
        CommonUtils.updateAppLockingState(activity, activity.lockingTime > 0
                && activity.lockingTime <= 168);

        RamFragment mRamFrag = (RamFragment) activity.getFragmentManager()
                .findFragmentByTag("task_manager_fragment_tag");

        if (mRamFrag != null && mRamFrag.getAutoRunController() != null) {
            mRamFrag.getAutoRunController().refreshList();
        }

        dialog.dismiss();
    }
}
