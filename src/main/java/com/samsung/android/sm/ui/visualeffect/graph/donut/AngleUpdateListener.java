/*
 * Each deltaAnimator frame passes its 0-to-1 value to applyFoldProgress, which eases the first
 * arcs toward their target sweeps, then repaints the donut rectangle.
 */
package com.samsung.android.sm.ui.visualeffect.graph.donut;

import android.animation.ValueAnimator;

class AngleUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final DonutView donutView;

    AngleUpdateListener(DonutView donutView) {
        this.donutView = donutView;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        float value = (Float) animator.getAnimatedValue();
        donutView.applyFoldProgress(value);
        donutView.invalidate(donutView.left, donutView.top, donutView.right, donutView.bottom);
    }
}
