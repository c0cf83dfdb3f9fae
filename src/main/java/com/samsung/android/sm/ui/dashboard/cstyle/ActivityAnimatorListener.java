/*
 * Listens to a dashboard animation. When it ends, it resets the activity's progress bar to zero if
 * the main view is showing, and it unlocks screen orientation in either case. The start, cancel
 * and repeat callbacks do nothing.
 */
package com.samsung.android.sm.ui.dashboard.cstyle;

import android.animation.Animator;

import com.samsung.android.sm.common.CommonUtils;

class ActivityAnimatorListener implements Animator.AnimatorListener {
    final SmartManagerDashBoardActivity activity;

    ActivityAnimatorListener(SmartManagerDashBoardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (this.activity.showingMain) {
            this.activity.progressBar.setProgress(0.0f);
        }
        CommonUtils.unlockOrientation(this.activity);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
