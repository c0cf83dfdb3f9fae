/*
 * Ties the loading indicator to a fade-in animation. The indicator becomes visible when the fade
 * starts, and the loading animation starts when the fade ends unless the main view is showing. The
 * loadingRunning flag set here is later read by ScoreFadeListener.
 */
package com.samsung.android.sm.ui.dashboard.cstyle;

import android.view.animation.Animation;

class FadeInAnimationListener implements Animation.AnimationListener {
    final SmartManagerDashBoardActivity activity;

    FadeInAnimationListener(final SmartManagerDashBoardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(final Animation animation) {
        activity.progressLoading.setVisibility(0);
    }

    @Override
    public void onAnimationEnd(final Animation animation) {
        if (!activity.showingMain) {
            // Skipped when the main view is already showing, so loading never restarts over it.
            activity.progressLoading.startAnimation(activity.loadingAnimation);
            activity.loadingRunning = true;
        }
    }

    @Override
    public void onAnimationRepeat(final Animation animation) {
    }
}
