/*
 * Hooks into the foldAnimator lifecycle. Its start clears dot and line progress and, in
 * fold-then-spread mode, turns on the background fill. Its end swaps in targetSegments and starts
 * spreadAnimator directly.
 */
package com.samsung.android.sm.ui.visualeffect.graph.donut;

import android.animation.Animator;

class SpreadEndListener implements Animator.AnimatorListener {
    final DonutView donutView;

    SpreadEndListener(DonutView donutView) {
        this.donutView = donutView;
    }

    @Override
    public void onAnimationStart(Animator animator) {
        donutView.cancelPointAnimators();
        if (donutView.isSpreading) {
            donutView.showCenter = true;
        }
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        if (donutView.isSpreading) {
            // The swap must come before the start so that the spread frames scale the new list.
            donutView.segments = donutView.targetSegments;
            donutView.spreadAnimator.start();
        }
    }

    @Override
    public void onAnimationCancel(Animator animator) {
    }
}
