/*
 * When the detail-hiding animation ends, shows the score ring and score text again, asks the
 * activity to refresh, and removes the detail score layout.
 */
package com.samsung.android.sm.ui.dashboard.cstyle;

import android.animation.Animator;

class DetailHideAnimatorListener implements Animator.AnimatorListener {
    final SmartManagerDashBoardActivity activity;

    DetailHideAnimatorListener(final SmartManagerDashBoardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(final Animator animation) {
    }

    @Override
    public void onAnimationEnd(final Animator animation) {
        activity.scoreRing.setRingVisible(true, false);
        activity.sendRefreshMessage();
        activity.scoreText.setVisibility(0);
        // Visibility 8 is View.GONE, so the layout also gives up its space. The score text set to
        // 0 above is View.VISIBLE.
        activity.detailScoreLayout.setVisibility(8);
    }

    @Override
    public void onAnimationCancel(final Animator animation) {
    }

    @Override
    public void onAnimationRepeat(final Animator animation) {
    }
}
