/*
 * Makes the activity's progress bar visible once the animation ends. Nothing is shown when the
 * animation starts.
 */
package com.samsung.android.sm.ui.dashboard.cstyle;

import android.animation.Animator;

class ViewShowAnimatorListener implements Animator.AnimatorListener {
    final SmartManagerDashBoardActivity activity;

    ViewShowAnimatorListener(final SmartManagerDashBoardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(final Animator animation) {
    }

    @Override
    public void onAnimationEnd(final Animator animation) {
        // Visibility 0 is View.VISIBLE. Showing the bar only here keeps it hidden for the whole
        // animation.
        activity.progressBar.setVisibility(0);
    }

    @Override
    public void onAnimationCancel(final Animator animation) {
    }

    @Override
    public void onAnimationRepeat(final Animator animation) {
    }
}
