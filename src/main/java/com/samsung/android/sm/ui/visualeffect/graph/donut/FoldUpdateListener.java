/*
 * Handles each spreadAnimator frame. It first clears donutBitmap, because arcs drawn there
 * persist. It then rescales every segment by the 0-to-1 value in the mode isForward selects, and
 * repaints the donut rectangle.
 */
package com.samsung.android.sm.ui.visualeffect.graph.donut;

import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.PorterDuff;

class FoldUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final DonutView donutView;

    FoldUpdateListener(DonutView donutView) {
        this.donutView = donutView;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float value = (Float) animation.getAnimatedValue();
        donutView.donutCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        donutView.scaleSegments(donutView.segments, value, donutView.isForward);
        donutView.invalidate(donutView.left, donutView.top, donutView.right, donutView.bottom);
    }
}
