/*
 * Reports the end of the threat-listing animation to the fragment's scanStateCallback, which must
 * be non-null when this runs.
 */
package com.samsung.android.sm.ui.security;

class ProgressResetRunnable implements Runnable {
    final DetectingThreatListFragment fragment;

    ProgressResetRunnable(final DetectingThreatListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.scanStateCallback.onThreatListingAnimationEnd();
    }
}
