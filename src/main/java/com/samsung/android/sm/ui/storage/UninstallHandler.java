/*
 * Reopens the AppFileDetailFragment uninstall dialog when a message arrives.
 */
package com.samsung.android.sm.ui.storage;

import android.os.Handler;
import android.os.Message;

class UninstallHandler extends Handler {

    private final AppFileDetailFragment fragment;

    UninstallHandler(AppFileDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        // Any message reopens the dialog, whatever its what value is.
        fragment.showUninstallDialog();
        super.handleMessage(msg);
    }
}
