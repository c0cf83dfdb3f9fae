/*
 * Drives side effects of a score animation. On start it animates the text color for the stored
 * score. On end it hides the detail score layout if the main view is showing, re-enables the score
 * layout and unlocks orientation.
 */
package com.samsung.android.sm.ui.dashboard.cstyle;

import android.animation.Animator;

import com.samsung.android.sm.common.CommonUtils;

class ScoreAnimatorListener implements Animator.AnimatorListener {
    final SmartManagerDashBoardActivity activity;
    final int score;

    ScoreAnimatorListener(SmartManagerDashBoardActivity activity, int i) {
        this.activity = activity;
        this.score = i;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        // The second argument scales the score by 1333 and then divides by 100 with integer
        // division; for example, score 30 gives 39990 / 100 = 399.
        this.activity.animateTextColor(this.score, this.score * 1333 / 100);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (this.activity.showingMain) {
            this.activity.detailScoreLayout.setVisibility(8);
        }
        this.activity.scoreLayout.setEnabled(true);
        CommonUtils.unlockOrientation(this.activity);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
