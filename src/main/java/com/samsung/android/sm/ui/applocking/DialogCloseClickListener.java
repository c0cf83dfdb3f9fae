/*
 * Click handler that only dismisses the dialog it belongs to.
 */
package com.samsung.android.sm.ui.applocking;

import android.content.DialogInterface;

class DialogCloseClickListener implements DialogInterface.OnClickListener {
    final AppLockingFragment owner;

    DialogCloseClickListener(AppLockingFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
