/*
 * Each frame of the endlessly repeating cleanAnimator moves cleanProgress a twentieth of the way
 * toward the head segment's sweep, and cancels the animator once the gap is under 0.1 degree.
 */
package com.samsung.android.sm.ui.visualeffect.graph.donut;

import android.animation.ValueAnimator;
import android.util.secutil.Log;

class CleanUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final DonutView donutView;

    CleanUpdateListener(DonutView donutView) {
        this.donutView = donutView;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The step shrinks with the gap and depends on frame count, not elapsed time: from 0
        // toward 200 it goes 10, 19.5, about 28.5.
        donutView.cleanProgress =
                donutView.cleanProgress + (donutView.headSegment.getSweepAngle() - donutView.cleanProgress) / 20f;
        donutView.headSegment.setAnimSweep(donutView.cleanProgress);

        if (Math.abs(donutView.cleanProgress - donutView.headSegment.getSweepAngle()) < 0.1) {
            Log.secD("secVisualEffect_Donut", "cancelAnimator(cleanAnimator)");
            donutView.cancelAnimator(donutView.cleanAnimator);
        }

        donutView.invalidate(donutView.left, donutView.top, donutView.right, donutView.bottom);
    }
}
