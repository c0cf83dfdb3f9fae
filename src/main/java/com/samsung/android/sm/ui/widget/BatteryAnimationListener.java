/*
 * Moves the battery view's fill level with each animation frame by storing the animated value and
 * invalidating the view.
 */
package com.samsung.android.sm.ui.widget;

import android.animation.ValueAnimator;

class BatteryAnimationListener implements ValueAnimator.AnimatorUpdateListener {

    final BatteryView batteryView;

    BatteryAnimationListener(BatteryView batteryView) {
        this.batteryView = batteryView;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The animator must produce Float values, or this cast throws.
        batteryView.levelHeight = (Float) animation.getAnimatedValue();
        batteryView.invalidate();
    }
}
