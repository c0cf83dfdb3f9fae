/*
 * When run, calls onProgressBarAppearanceChange(true) on the ScanServiceEx it holds;
 * ShutdownStartRunnable makes the same call with false.
 */
package com.samsung.android.sm.ui.security;

/**
 * Shows a foreground scan's progress notification once the scan has been running a moment.
 */
class ScanStartRunnable implements Runnable {
    final ScanServiceEx service;

    ScanStartRunnable(ScanServiceEx service) {
        this.service = service;
    }

    @Override
    public void run() {
        this.service.onProgressBarAppearanceChange(true);
    }
}
