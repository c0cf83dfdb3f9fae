/*
 * Hooks into the spreadAnimator lifecycle. Its start discards any dot and line progress. Its end
 * drops the background fill, then begins the head-segment cleanup when needsReset is set, or
 * otherwise starts the dot animation.
 */
package com.samsung.android.sm.ui.visualeffect.graph.donut;

import android.animation.Animator;

class FoldEndListener implements Animator.AnimatorListener {
    final DonutView donutView;

    FoldEndListener(DonutView donutView) {
        this.donutView = donutView;
    }

    @Override
    public void onAnimationStart(Animator animator) {
        donutView.cancelPointAnimators();
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        donutView.showCenter = false;

        if (donutView.needsReset) {
            donutView.startCleanup(donutView.headSegment.getSweepAngle());
        } else {
            donutView.playPointAnimator();
        }
    }

    @Override
    public void onAnimationCancel(Animator animator) {
    }
}
