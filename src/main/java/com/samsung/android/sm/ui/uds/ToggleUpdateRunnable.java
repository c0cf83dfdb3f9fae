/*
 * Runs the fragment's allowed-count animation, using the start and end counts stored on the
 * fragment.
 */
package com.samsung.android.sm.ui.uds;

class ToggleUpdateRunnable implements Runnable {
    final SwitchBarListener listener;

    ToggleUpdateRunnable(SwitchBarListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // The counts are read when the runnable runs, not when it is built, so they are the values
        // SwitchBarListener set just before posting it.
        listener.fragment.animateAllowedCount(listener.fragment.animationStartCount,
                listener.fragment.animationEndCount, listener.fragment.allowedCountText);
    }
}
