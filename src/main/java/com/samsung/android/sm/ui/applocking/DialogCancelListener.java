/*
 * Cancel handler that clears the fragment's selected packages, positions and adapter selection,
 * but only when no action mode is active.
 */
package com.samsung.android.sm.ui.applocking;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnCancelListener {
    final AppLockingFragment owner;

    DialogCancelListener(AppLockingFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (owner.actionMode == null) {
            owner.selectedPackages.clear();
            owner.selectedPositions.clear();
            owner.adapter.clearSelection();
        }
    }
}
