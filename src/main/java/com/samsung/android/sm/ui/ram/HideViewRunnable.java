/*
 * Stops any animation on the fragment's clean donut and removes it from layout; RamAnimEndListener
 * posts this after its animation ends.
 */
package com.samsung.android.sm.ui.ram;

import android.view.View;

/**
 * Hides the clean donut view.
 */
class HideViewRunnable implements Runnable {
    final RamAnimEndListener outer;

    HideViewRunnable(RamAnimEndListener outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        outer.fragment.cleanDonut.clearAnimation();
        outer.fragment.cleanDonut.setVisibility(View.GONE);
    }
}
