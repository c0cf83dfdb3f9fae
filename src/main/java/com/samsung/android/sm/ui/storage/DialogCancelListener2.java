/*
 * Cancel handler for the scan-result dialog built in StorageDialogScanListener: finishes the
 * activity with RESULT_CANCELED (0), passes no result intent and leaves scanListener unchanged.
 */
package com.samsung.android.sm.ui.storage;

import android.content.DialogInterface;

class DialogCancelListener2 implements DialogInterface.OnCancelListener
{
    final StorageDialogScanListener listener;

    DialogCancelListener2(StorageDialogScanListener p_listener)
    {
        this.listener = p_listener;
    }

    public void onCancel(DialogInterface dialog)
    {
        this.listener.activity.setResult(0);
        this.listener.activity.finish();
    }
}
