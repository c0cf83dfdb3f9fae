/*
 * Dismisses the dialog on any button or item click; the which index is ignored, so every choice
 * just closes it.
 */
package com.samsung.android.sm.ui.ram;

import android.content.DialogInterface;

class DialogDismissClickListener implements DialogInterface.OnClickListener {
    final RamActivity activity;

    DialogDismissClickListener(RamActivity ramActivity) {
        this.activity = ramActivity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }
}
