/*
 * Posted by the key listener to smoothly scroll the information fragment to the bottom of its
 * scroll view and then focus the vendor upsell text.
 */
package com.samsung.android.sm.ui.security;

class FocusDownScrollRunnable implements Runnable {
    final SecurityKeyListener parent;

    FocusDownScrollRunnable(SecurityKeyListener parent) {
        this.parent = parent;
    }

    public void run() {
        parent.fragment.scrollView.smoothScrollTo(0, parent.fragment.scrollView.getBottom());
        parent.fragment.vendorUpsellText.requestFocus();
    }
}
