/*
 * Dialog button listener that holds a PowerSaveDialog. Its onClick ignores which button was
 * pressed and does nothing.
 */
package com.samsung.android.sm.ui.battery;

import android.content.DialogInterface;

class DialogClickListener implements DialogInterface.OnClickListener {
    final PowerSaveDialog dialog;

    DialogClickListener(PowerSaveDialog powerSaveDialog) {
        this.dialog = powerSaveDialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
    }
}
