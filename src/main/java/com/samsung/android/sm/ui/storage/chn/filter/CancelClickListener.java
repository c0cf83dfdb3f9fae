/*
 * Dialog button handler that cancels the dialog whose button was clicked, so that dialog's cancel
 * handling runs rather than a plain dismiss.
 */
package com.samsung.android.sm.ui.storage.chn.filter;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
    final LargeFileFilterDialog dialog;

    CancelClickListener(LargeFileFilterDialog largeFileFilterDialog) {
        dialog = largeFileFilterDialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
    }
}
