/*
 * Brings the system protection status section into view once the information fragment's view
 * exists. In portrait, its left and top are handed to the fragment's listener. In landscape, the
 * fragment's scroll view smoothly scrolls to them.
 */
package com.samsung.android.sm.ui.security;

import android.content.Context;

import com.samsung.android.sm.common.CommonUtils;

class ScrollToTopRunnable implements Runnable {
    final SecurityInformationFragment fragment;

    ScrollToTopRunnable(SecurityInformationFragment securityinformationfragment) {
        fragment = securityinformationfragment;
    }

    public void run() {
        if (fragment.isViewCreated) {
            if (CommonUtils.isPortrait((Context) fragment.context)) {
                // If the listener or the scroll view for the current orientation is null, nothing
                // scrolls.
                if (fragment.listener != null)
                    fragment.listener.onStatusChanged(
                            fragment.systemProtectionStatusLayout.getLeft(),
                            fragment.systemProtectionStatusLayout.getTop());
            } else {
                if (fragment.scrollView != null) {
                    fragment.scrollView.setSmoothScrollingEnabled(true);
                    fragment.scrollView.smoothScrollTo(
                            fragment.systemProtectionStatusLayout.getLeft(),
                            fragment.systemProtectionStatusLayout.getTop());
                    return;
                }
            }
        }
    }
}
