/*
 * Performs the fragment's delayed first refresh of the battery, RAM and storage tiles, and does
 * nothing if the host activity is finishing or destroyed.
 */
package com.samsung.android.sm.ui.dashboard.cstyle;

class RefreshRunnable implements Runnable {

    private final MainPagerFragment fragment;

    RefreshRunnable(final MainPagerFragment fragment) {
        this.fragment = fragment;
    }

    @Override public void run() {
        if (!fragment.activity.isFinishing() && !fragment.activity.isDestroyed()) {
            fragment.updateBatteryInfo();
            fragment.refreshRamUsage();
            fragment.updateStorageInfo();
        }
    }
}
