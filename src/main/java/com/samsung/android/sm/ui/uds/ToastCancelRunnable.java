/*
 * Hides a given toast when run. It is posted with a delay so the toast's display time is
 * shortened.
 */
package com.samsung.android.sm.ui.uds;

import android.widget.Toast;

class ToastCancelRunnable implements Runnable {
    final UDSServiceClientListener listener;

    ToastCancelRunnable(UDSServiceClientListener listener, Toast dataToast) {
        this.listener = listener;
        toast = dataToast;
    }

    final Toast toast;
    
    @Override
    public void run() {
        // The cancel runs whether or not the toast was shown.
        toast.cancel();
    }
}
