/*
 * Writes the current bottom position of the scrollView to the debug log, then calls
 * fullScroll(FOCUS_DOWN) so the last content is in view. The fragment's scrollView is read when
 * this runs, not when it is built.
 */
package com.samsung.android.sm.ui.security;

import android.widget.ScrollView;

import com.samsung.android.sm.common.devicesecurity.SeatbeltLog;

class ScrollToBottomRunnable implements Runnable {

    final DetectingThreatListFragment fragment;

    ScrollToBottomRunnable(final DetectingThreatListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        SeatbeltLog.logDebug("mScrollView.getBottom()" + this.fragment.scrollView.getBottom());
        this.fragment.scrollView.fullScroll(ScrollView.FOCUS_DOWN);
    }
}
