/*
 * Links the point animation to the view's endAnimator, the step after the one DeltaEndListener
 * starts. Only onAnimationCancel sets the cancelled flag, and every start clears it.
 */
package com.samsung.android.sm.ui.visualeffect.graph.donut;

import android.animation.Animator;

/**
 * Once the points have grown, the connector lines start drawing. A cancelled point animation
 * starts no line.
 */
class PointEndListener implements Animator.AnimatorListener {
    final DonutView donutView;
    private boolean cancelled;

    PointEndListener(DonutView donutView) {
        this.donutView = donutView;
    }

    @Override
    public void onAnimationStart(Animator animator) {
        cancelled = false;
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // Android also calls onAnimationEnd after a cancel, so this check is what keeps a
        // cancelled run from starting the lines.
        if (!cancelled) {
            donutView.startAnimator(donutView.endAnimator);
        }
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        cancelled = true;
    }
}
