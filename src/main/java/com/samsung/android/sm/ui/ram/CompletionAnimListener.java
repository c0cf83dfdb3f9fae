/*
 * Raises the fragment's listVisible flag once an animation finishes; an already-set flag is left
 * alone, so this listener only ever moves it from false to true.
 */
package com.samsung.android.sm.ui.ram;

import android.view.animation.Animation;

/**
 * Marks the list as visible when the animation ends.
 */
class CompletionAnimListener implements Animation.AnimationListener {
    final RamFragment fragment;

    CompletionAnimListener(RamFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (!fragment.listVisible) {
            fragment.listVisible = true;
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
