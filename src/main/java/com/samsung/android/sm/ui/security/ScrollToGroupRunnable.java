/*
 * Brings the anti-malware status section into view once the information fragment's view exists. In
 * portrait, the section's position is passed to the fragment's listener to act on. In landscape,
 * the fragment's own scroll view smoothly scrolls there.
 */
package com.samsung.android.sm.ui.security;

import android.content.Context;

import com.samsung.android.sm.common.CommonUtils;

class ScrollToGroupRunnable implements Runnable {
    final SecurityInformationFragment fragment;

    ScrollToGroupRunnable(SecurityInformationFragment securityinformationfragment) {
        fragment = securityinformationfragment;
    }

    public void run() {
        if (fragment.isViewCreated) {
            if (CommonUtils.isPortrait((Context) fragment.context)) {
                // If the listener or the scroll view for the current orientation is null, nothing
                // scrolls.
                if (fragment.listener != null)
                    fragment.listener.onStatusChanged(
                            fragment.antiMalwareStatusLayout.getLeft(),
                            fragment.antiMalwareStatusLayout.getTop());
            } else {
                if (fragment.scrollView != null) {
                    fragment.scrollView.setSmoothScrollingEnabled(true);
                    fragment.scrollView.smoothScrollTo(
                            fragment.antiMalwareStatusLayout.getLeft(),
                            fragment.antiMalwareStatusLayout.getTop());
                    return;
                }
            }
        }
    }
}
