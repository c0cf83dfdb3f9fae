/*
 * Dismiss handler that clears the selected packages, positions and adapter selection when no
 * action mode is active, leaving an open action mode's selection intact.
 */
package com.samsung.android.sm.ui.applocking;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnDismissListener {
    final AppLockingFragment owner;

    DialogDismissListener(AppLockingFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (owner.actionMode == null) {
            owner.selectedPackages.clear();
            owner.selectedPositions.clear();
            owner.adapter.clearSelection();
        }
    }
}
