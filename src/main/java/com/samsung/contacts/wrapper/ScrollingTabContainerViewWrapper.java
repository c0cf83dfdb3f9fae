/*
 * Asks an internal tab container view to animate its scroll to the tab at the given position.
 */
package com.samsung.contacts.wrapper;

import com.android.internal.widget.ScrollingTabContainerView;

public class ScrollingTabContainerViewWrapper {

    public static void animateToTab(ScrollingTabContainerView scrollingTabContainerView, int position) {
        scrollingTabContainerView.animateToTab(position);
    }
}
