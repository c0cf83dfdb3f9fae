/*
 * Keeps the dashboard's score visuals in one color while a color animation runs. On each frame it
 * copies the animated value to both score texts, the progress bar and the score ring.
 */
package com.samsung.android.sm.ui.dashboard.cstyle;

import android.animation.ValueAnimator;

class ScoreColorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final SmartManagerDashBoardActivity activity;

    ScoreColorUpdateListener(SmartManagerDashBoardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The animator must produce Integer values, or the casts here fail.
        this.activity.scoreTextToMove.setTextColor(((Integer) animation.getAnimatedValue()).intValue());
        this.activity.scoreText.setTextColor(((Integer) animation.getAnimatedValue()).intValue());
        this.activity.progressBar.setColorProgress((Integer) animation.getAnimatedValue());
        this.activity.scoreRing.setRingColor((Integer) animation.getAnimatedValue());
    }
}
