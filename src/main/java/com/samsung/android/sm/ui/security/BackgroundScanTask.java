/*
 * Sets the watchdog's scanRunning flag before binding, so the scan counts as running while the
 * connection is still pending.
 */
package com.samsung.android.sm.ui.security;

/**
 * Starts the background scan: connects to the scan service, which starts the scan once connected.
 */
class BackgroundScanTask implements Runnable {
    final WatchDogService service;

    BackgroundScanTask(WatchDogService service) {
        this.service = service;
    }

    @Override
    public void run() {
        this.service.scanRunning = true;
        this.service.scanner.connect();
    }
}
