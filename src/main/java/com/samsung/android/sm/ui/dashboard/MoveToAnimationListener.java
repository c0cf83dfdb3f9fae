/*
 * An animation listener that, when its animation starts, makes three background views visible on
 * the fragment held by a DonutAnimationRunnable.
 */
package com.samsung.android.sm.ui.dashboard;

import android.view.View;
import android.view.animation.Animation;

/**
 * Listener for the half fade in of the feature backgrounds; it makes them visible as the fade
 * starts.
 */
class MoveToAnimationListener implements Animation.AnimationListener {
    final DonutAnimationRunnable animationRunner;

    MoveToAnimationListener(DonutAnimationRunnable animationRunner) {
        this.animationRunner = animationRunner;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // Nothing hides them again at the end or on repeat, so the views stay visible once the
        // animation has started.
        animationRunner.fragment.blockedLogsBackground.setVisibility(View.VISIBLE);
        animationRunner.fragment.appPermBackground.setVisibility(View.VISIBLE);
        animationRunner.fragment.notificationBackground.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
