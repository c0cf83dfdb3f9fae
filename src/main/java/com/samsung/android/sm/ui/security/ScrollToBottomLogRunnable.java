/*
 * Logs the bottom coordinate of the fragment's scrollView and then scrolls the view fully down. It
 * behaves the same as ScrollToBottomRunnable, and scrollView must be set before it runs.
 */
package com.samsung.android.sm.ui.security;

import android.widget.ScrollView;

import com.samsung.android.sm.common.devicesecurity.SeatbeltLog;

class ScrollToBottomLogRunnable implements Runnable {

    final DetectingThreatListFragment fragment;

    ScrollToBottomLogRunnable(final DetectingThreatListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        SeatbeltLog.logDebug("mScrollView.getBottom()" + this.fragment.scrollView.getBottom());
        this.fragment.scrollView.fullScroll(ScrollView.FOCUS_DOWN);
    }
}
