/*
 * When run, shows the message fixed at construction as a short toast, using the EULA dialog
 * activity as context.
 */
package com.samsung.android.sm.ui.uds;

import android.widget.Toast;

class ToastRunnable implements Runnable {

    final UDSEulaDialogActivity activity;
    final String message;

    ToastRunnable(UDSEulaDialogActivity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void run() {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }
}
