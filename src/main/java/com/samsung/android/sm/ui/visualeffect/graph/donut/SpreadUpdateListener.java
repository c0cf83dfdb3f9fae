/*
 * Handles each foldAnimator frame as the value runs from 1 down to 0. cancelPointAnimators wipes
 * donutBitmap and zeroes dot and line progress; then every segment is rescaled in the mode
 * isReverse selects.
 */
package com.samsung.android.sm.ui.visualeffect.graph.donut;

import android.animation.ValueAnimator;

class SpreadUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final DonutView donutView;

    SpreadUpdateListener(DonutView donutView) {
        this.donutView = donutView;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float value = (Float) animation.getAnimatedValue();
        donutView.cancelPointAnimators();
        donutView.scaleSegments(donutView.segments, value, donutView.isReverse);
        donutView.invalidate(donutView.left, donutView.top, donutView.right, donutView.bottom);
    }
}
