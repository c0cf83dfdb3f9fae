/*
 * On cancel, clears the activity's scanListener and finishes it with RESULT_CANCELED (0) and an
 * empty result intent.
 */
package com.samsung.android.sm.ui.storage;

import android.content.DialogInterface;
import android.content.Intent;

class DialogCancelListener implements DialogInterface.OnCancelListener
{
    final StorageDialogActivity activity;

    DialogCancelListener(StorageDialogActivity p_activity)
    {
        this.activity = p_activity;
    }

    public void onCancel(DialogInterface dialog)
    {
        // With scanListener null, StorageDialogScanListener.onScanComplete skips building the
        // result dialog.
        this.activity.scanListener = null;
        Intent result = new Intent();
        this.activity.setResult(0, result);
        this.activity.finish();
    }
}
