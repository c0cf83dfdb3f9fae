/*
 * Drives the end of the score progress animation. When it starts, it colors the score text toward
 * the target. When it ends, it records the target as both the current and the target score,
 * enables the score layout again and unlocks screen orientation.
 */
package com.samsung.android.sm.ui.dashboard.cstyle;

import android.animation.Animator;

import com.samsung.android.sm.common.CommonUtils;

class ProgressAnimatorListener implements Animator.AnimatorListener {
    final SmartManagerDashBoardActivity activity;
    final int targetValue;

    ProgressAnimatorListener(final SmartManagerDashBoardActivity activity, final int targetValue) {
        this.activity = activity;
        this.targetValue = targetValue;
    }

    @Override
    public void onAnimationStart(final Animator animation) {
        // This uses the (int, long) overload, unlike the (int, int) call in
        // DetailQueueAnimatorListener.
        activity.animateTextColor(targetValue, 2000L);
    }

    @Override
    public void onAnimationEnd(final Animator animation) {
        activity.currentScore = targetValue;
        activity.targetScore = targetValue;
        // The score layout is enabled only here, so it stays disabled for as long as the animation
        // runs.
        activity.scoreLayout.setEnabled(true);
        // The unlock runs at the end, so the orientation stays locked until the score has finished
        // animating.
        CommonUtils.unlockOrientation(activity);
    }

    @Override
    public void onAnimationCancel(final Animator animation) {
    }

    @Override
    public void onAnimationRepeat(final Animator animation) {
    }
}
