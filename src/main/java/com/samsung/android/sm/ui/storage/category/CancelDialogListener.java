/*
 * Cancels the file-path dialog when its negative button is pressed, closing it without opening
 * anything else.
 */
package com.samsung.android.sm.ui.storage.category;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {

    final FilePathLongClickListener parent;

    CancelDialogListener(FilePathLongClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int position) {
        dialog.cancel();
    }
}
