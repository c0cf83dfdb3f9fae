/*
 * Click handler that only dismisses the dialog it belongs to; the fragment reference is stored but
 * not read.
 */
package com.samsung.android.sm.ui.applocking;

import android.content.DialogInterface;

class DialogDismissClickListener implements DialogInterface.OnClickListener {
    final AppLockingFragment owner;

    DialogDismissClickListener(AppLockingFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
