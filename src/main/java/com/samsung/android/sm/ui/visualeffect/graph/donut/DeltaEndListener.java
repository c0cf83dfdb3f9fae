/*
 * Ends the blend stage of the donut's animation chain: it makes the targets the drawn segments and
 * starts the point animation through the view. The cancelled flag covers one run only, because
 * onAnimationStart clears it again.
 */
package com.samsung.android.sm.ui.visualeffect.graph.donut;

import android.animation.Animator;

/**
 * Runs when the delta blend ends: the target segments become the drawn ones at their full angles,
 * the centre fill is dropped and the points and lines follow. A cancelled blend (a new one is
 * starting) changes nothing.
 */
class DeltaEndListener implements Animator.AnimatorListener {
    final DonutView donutView;
    private boolean cancelled;

    DeltaEndListener(DonutView donutView) {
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
        // Android's Animator calls onAnimationEnd after onAnimationCancel as well, so without this
        // check a cancelled blend would still swap in its targets.
        if (cancelled) {
            return;
        }
        donutView.scaleSegments(donutView.targetSegments, 1f, true);
        donutView.segments = donutView.targetSegments;
        donutView.showCenter = false;
        donutView.playPointAnimator();
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        cancelled = true;
    }
}
