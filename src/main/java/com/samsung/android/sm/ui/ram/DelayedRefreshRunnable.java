package com.samsung.android.sm.ui.ram;

/**
 * Sends message 4098 to the fragment after an item was removed.
 */
class DelayedRefreshRunnable implements Runnable {
    final RemoveItemRunnable outer;

    DelayedRefreshRunnable(RemoveItemRunnable outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        // Message 4098 is sent through the fragment's own send helper.
        outer.fragment.sendUiMessage(4098);
    }
}
