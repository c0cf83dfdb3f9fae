/*
 * Turns the feature on in the fragment and then refreshes its views and state.
 */
package com.samsung.android.sm.ui.uds;

class ResumeServiceRunnable implements Runnable {
    final SwitchBarListener listener;

    ResumeServiceRunnable(SwitchBarListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // The state is set first, so updateViews and refreshState both see the feature as on.
        listener.fragment.setUdsState(true);
        listener.fragment.updateViews();
        listener.fragment.refreshState();
    }
}
