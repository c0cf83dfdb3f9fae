/*
 * Scrolls the fragment's scrollView to its bottom with fullScroll(FOCUS_DOWN), which also moves
 * focus downward; scrollView is read when this runs.
 */
package com.samsung.android.sm.ui.security;

import android.widget.ScrollView;

class ScrollDownRunnable implements Runnable {
    final DetectingThreatListFragment fragment;

    ScrollDownRunnable(final DetectingThreatListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        this.fragment.scrollView.fullScroll(ScrollView.FOCUS_DOWN);
    }
}
