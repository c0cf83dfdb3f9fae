/*
 * When run, only calls actionBackgroundScan on the WatchDogService it was built with; the delay
 * comes from whoever posts it.
 */
package com.samsung.android.sm.ui.security;

/**
 * The watchdog's first scan attempt, made once the scan service had time to start.
 */
class DelayedStartTask implements Runnable {
    final WatchDogService service;

    DelayedStartTask(WatchDogService service) {
        this.service = service;
    }

    @Override
    public void run() {
        this.service.actionBackgroundScan();
    }
}
