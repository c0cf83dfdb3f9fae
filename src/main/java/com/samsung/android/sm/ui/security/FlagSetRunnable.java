/*
 * Writes its flag into the fragment's static stopped field under staticLock.
 * RefreshPercentRunnable reads that field under the same lock and leaves its loop once the field
 * is true.
 */
package com.samsung.android.sm.ui.security;

class FlagSetRunnable implements Runnable {

    final DetectingThreatListFragment fragment;
    final boolean flag;

    FlagSetRunnable(final DetectingThreatListFragment fragment, boolean flag) {
        this.fragment = fragment;
        this.flag = flag;
    }

    @Override
    public void run() {
        synchronized (DetectingThreatListFragment.staticLock) {
            DetectingThreatListFragment.stopped = flag;
        }
    }
}
