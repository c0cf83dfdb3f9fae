/*
 * When the clean-chart move-and-scale animation ends, asks the owning StorageFragment to post its
 * deferred refresh and then start the clean animation, in that order; start and repeat callbacks
 * do nothing.
 */
package com.samsung.android.sm.ui.storage;

import android.view.animation.Animation;

class ChartAnimationListener implements Animation.AnimationListener {
    final ChartAnimationRunnable runnable;

    ChartAnimationListener(ChartAnimationRunnable runnable_) {
        runnable = runnable_;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        runnable.owner.postDeferredRefresh();
        runnable.owner.startCleanAnimation();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
