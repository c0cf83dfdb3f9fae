/*
 * When the score fade ends, either restarts the loading animation or replaces it with a new score
 * progress animation. The score comes from the stored "total_score" preference. Nothing happens
 * while the main view is showing or the activity is paused.
 */
package com.samsung.android.sm.ui.dashboard.cstyle;

import android.view.animation.Animation;

class ScoreFadeListener implements Animation.AnimationListener {
    final SmartManagerDashBoardActivity activity;

    ScoreFadeListener(final SmartManagerDashBoardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(final Animation animation) {
    }

    @Override
    public void onAnimationEnd(final Animation animation) {
        // The outer if has no braces, so the whole if/else below is its body. The else belongs to
        // the loadingRunning test.
        if (!activity.showingMain && !activity.activityPaused)
            if (activity.loadingRunning) {
                // Clearing first makes startAnimation begin again from the start rather than
                // overlap the running animation.
                activity.progressLoading.clearAnimation();
                activity.progressLoading.startAnimation(activity.loadingAnimation);
            }
            else {
                // Visibility 4 is View.INVISIBLE, so the indicator keeps its layout space.
                activity.progressLoading.setVisibility(4);
                if (activity.scoreAnimator != null) {
                    // Any previous animator is cancelled before the field is replaced, so two
                    // score animations never run at once from this path.
                    activity.scoreAnimator.cancel();
                }
                // If the preference is missing, the score animates to 0.
                activity.scoreAnimator = activity.createProgressAnimator(activity.prefs.getInt("total_score", 0));
                activity.scoreAnimator.start();
            }
    }

    @Override
    public void onAnimationRepeat(final Animation animation) {
    }
}
