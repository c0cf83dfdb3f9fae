/*
 * Reports the end of endAnimator to the view's LineCallback only when the animation ran to
 * completion; the flag is reset at each start.
 */
package com.samsung.android.sm.ui.visualeffect.graph.donut;

import android.animation.Animator;

class LineCompleteListener implements Animator.AnimatorListener {
    final DonutView donutView;

    LineCompleteListener(DonutView donutView) {
        this.donutView = donutView;
    }

    @Override
    public void onAnimationStart(Animator animator) {
        donutView.animationCancelled = false;
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        if (!donutView.animationCancelled) {
            donutView.notifyLineComplete();
        }
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        // Android calls onAnimationEnd after onAnimationCancel as well, so this flag is what
        // suppresses the callback for cancelled runs.
        donutView.animationCancelled = true;
    }
}
