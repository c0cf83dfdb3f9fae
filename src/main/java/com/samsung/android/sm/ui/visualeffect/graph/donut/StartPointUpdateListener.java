/*
 * Each frame of pointAnimator, running from 0 to 1 linearly over 100 ms, sets pointScale, growing
 * every dot's radius from zero to full size. It then repaints the dirty rectangle around the dots
 * and lines.
 */
package com.samsung.android.sm.ui.visualeffect.graph.donut;

import android.animation.ValueAnimator;

class StartPointUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final DonutView donutView;

    StartPointUpdateListener(DonutView donutView) {
        this.donutView = donutView;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        donutView.pointScale = (Float) animation.getAnimatedValue();
        donutView.invalidate(donutView.dirtyLeft, donutView.dirtyTop, donutView.dirtyRight, donutView.dirtyBottom);
    }
}
