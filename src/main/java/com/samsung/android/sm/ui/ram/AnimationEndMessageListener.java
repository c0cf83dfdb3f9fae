/*
 * Hands control back to the fragment's UI handler once an animation ends, so the next step runs
 * from the handler's message queue rather than inside the animation callback.
 */
package com.samsung.android.sm.ui.ram;

import android.view.animation.Animation;

/**
 * Sends message 4101 to the fragment's UI handler when the animation ends.
 */
class AnimationEndMessageListener implements Animation.AnimationListener {
    final RamFragment fragment;

    AnimationEndMessageListener(RamFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        fragment.uiHandler.sendEmptyMessage(4101);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
