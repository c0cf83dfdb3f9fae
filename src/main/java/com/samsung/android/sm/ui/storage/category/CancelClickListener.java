/*
 * Dialog cancel handler that closes the hosting alert activity without opening the detail screen.
 */
package com.samsung.android.sm.ui.storage.category;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
    final ApplicationStatusChangeActivity activity;

    CancelClickListener(ApplicationStatusChangeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.finish();
    }
}
