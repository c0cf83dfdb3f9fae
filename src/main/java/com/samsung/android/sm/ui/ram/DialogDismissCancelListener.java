/*
 * Dismisses the dialog whenever it is cancelled, such as by the back key or a touch outside it.
 */
package com.samsung.android.sm.ui.ram;

import android.content.DialogInterface;

class DialogDismissCancelListener implements DialogInterface.OnCancelListener {
    final RamActivity activity;

    DialogDismissCancelListener(RamActivity ramActivity) {
        this.activity = ramActivity;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        dialogInterface.dismiss();
    }
}
