/*
 * When run, calls onProgressBarAppearanceChange(false) on its ScanServiceEx; stopping the service
 * is left to ShutdownTimeoutRunnable.
 */
package com.samsung.android.sm.ui.security;

/**
 * Begins the scan service's shutdown: its progress notification goes.
 */
class ShutdownStartRunnable implements Runnable {
    final ScanServiceEx service;

    ShutdownStartRunnable(ScanServiceEx service) {
        this.service = service;
    }

    @Override
    public void run() {
        this.service.onProgressBarAppearanceChange(false);
    }
}
