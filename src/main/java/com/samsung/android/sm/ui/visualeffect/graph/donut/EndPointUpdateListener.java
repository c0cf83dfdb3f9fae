/*
 * Each frame of endAnimator, running from 0 to 1, sets lineProgress, the drawn fraction of every
 * connector line. It then repaints the dirty rectangle that updateDirtyBounds widened to cover the
 * line ends.
 */
package com.samsung.android.sm.ui.visualeffect.graph.donut;

import android.animation.ValueAnimator;

class EndPointUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final DonutView donutView;

    EndPointUpdateListener(DonutView donutView) {
        this.donutView = donutView;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        donutView.lineProgress = (Float) animation.getAnimatedValue();
        donutView.invalidate(donutView.dirtyLeft, donutView.dirtyTop, donutView.dirtyRight, donutView.dirtyBottom);
    }
}
