/*
 * Dialog confirm handler that starts removal of every selected package through
 * CommonUtils.deletePackage, then clears the selection and ends action mode.
 */
package com.samsung.android.sm.ui.applocking;

import android.content.DialogInterface;

import com.samsung.android.sm.common.CommonUtils;

class ApplyLockClickListener implements DialogInterface.OnClickListener {
    final AppLockingFragment owner;

    ApplyLockClickListener(AppLockingFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // pendingState is set to the package count before any deletion starts, because the loop
        // bound reads it and result handlers count it down.
        owner.pendingState = owner.selectedPackages.size();

        for (int i = 0; i < owner.pendingState; i++) {
            String packageName = owner.selectedPackages.get(i);
            CommonUtils.deletePackage(owner.context, owner.uiHandler, packageName, packageName);
        }
        owner.selectedPositions.clear();
        owner.selectedPackages.clear();
        if (owner.actionMode != null)
            owner.actionMode.finish();
    }
}
