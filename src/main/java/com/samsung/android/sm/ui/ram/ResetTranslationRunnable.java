/*
 * Puts the given view back to zero vertical translation when run, undoing any offset left on it.
 */
package com.samsung.android.sm.ui.ram;

import android.view.View;

/**
 * Resets the vertical translation of a view.
 */
class ResetTranslationRunnable implements Runnable {
    final RamFragment fragment;
    final View view;

    ResetTranslationRunnable(RamFragment fragment, View view) {
        this.fragment = fragment;
        this.view = view;
    }

    @Override
    public void run() {
        view.setTranslationY(0);
    }
}
