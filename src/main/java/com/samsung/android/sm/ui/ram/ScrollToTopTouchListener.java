package com.samsung.android.sm.ui.ram;

import android.view.MotionEvent;
import android.view.View;

/**
 * Scroll to top touch listener.
 */
class ScrollToTopTouchListener implements View.OnTouchListener {
    final RamFragment fragment;

    ScrollToTopTouchListener(RamFragment context) {
        fragment = context;
    }

    /**
     * The touch is always consumed, so the view this is attached to gets no further touch handling
     * of its own.
     */
    @Override
    public boolean onTouch(final View view, final MotionEvent event) {
        // If true then the ListView should be scrollable on top side
        if (fragment.appsListView.canScrollVertically(-1)) {
            // Scrolling happens only when the list is not already at the top.
            fragment.appsListView.smoothScrollToPosition(0);
        }
        return true;
    }
}
