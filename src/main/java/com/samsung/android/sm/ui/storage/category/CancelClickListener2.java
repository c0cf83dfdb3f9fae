/*
 * Negative-button handler for the path dialog built by FilePathLongClickListener2; it only cancels
 * that dialog.
 */
package com.samsung.android.sm.ui.storage.category;

import android.content.DialogInterface;

class CancelClickListener2 implements DialogInterface.OnClickListener {
    final FilePathLongClickListener2 parent;

    CancelClickListener2(FilePathLongClickListener2 parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
