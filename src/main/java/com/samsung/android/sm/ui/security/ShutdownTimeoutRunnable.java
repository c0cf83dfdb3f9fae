/*
 * When run, calls stopSelf on the ScanServiceEx it holds; the delay comes from whoever posts it,
 * so removing the post removes the stop.
 */
package com.samsung.android.sm.ui.security;

/**
 * Ends the scan service when its shutdown delay has passed.
 */
class ShutdownTimeoutRunnable implements Runnable {
    final ScanServiceEx service;

    ShutdownTimeoutRunnable(ScanServiceEx service) {
        this.service = service;
    }

    @Override
    public void run() {
        this.service.stopSelf();
    }
}
