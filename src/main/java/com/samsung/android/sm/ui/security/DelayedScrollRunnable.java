/*
 * Deferred task, posted by the safe-mode receiver, that smoothly scrolls the information
 * fragment's scroll view to the system protection status section.
 */
package com.samsung.android.sm.ui.security;

class DelayedScrollRunnable implements Runnable {
    final TimaSafeModeReceiver receiver;

    DelayedScrollRunnable(TimaSafeModeReceiver parent) {
        receiver = parent;
    }

    public void run() {
        // Skips the scroll when the fragment's view has not been created, so the layout's position
        // is read only from views that exist.
        if (receiver.fragment.isViewCreated) {
            receiver.fragment.scrollView.setSmoothScrollingEnabled(true);
            receiver.fragment.scrollView.smoothScrollTo(
                    receiver.fragment.systemProtectionStatusLayout.getLeft(),
                    receiver.fragment.systemProtectionStatusLayout.getTop());
            return;
        }
    }
}
