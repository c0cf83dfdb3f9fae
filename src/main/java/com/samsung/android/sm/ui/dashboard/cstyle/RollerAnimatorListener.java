/*
 * Handles the repeating roller animation on the score ring. On each repeat, it checks whether the
 * score can be shown and, the first time it can, posts a delayed handler message. When the roller
 * ends, it hides the roller and fades in the clean-all text unless the detail view is open.
 */
package com.samsung.android.sm.ui.dashboard.cstyle;

import android.animation.Animator;
import android.os.Message;
import android.view.animation.interpolator.SineInOut33;

class RollerAnimatorListener implements Animator.AnimatorListener {
    final SmartManagerDashBoardActivity activity;

    RollerAnimatorListener(final SmartManagerDashBoardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(final Animator animation) {
    }

    @Override
    public void onAnimationEnd(final Animator animation) {
        activity.scoreRing.setShowRoller(false);
        if (!activity.isDetailShown) {
            // The text is faded in only when the detail view is not open.
            activity.fadeInView(activity.cleanAllText, 0, new SineInOut33());
        }
    }

    @Override
    public void onAnimationCancel(final Animator animation) {
    }

    @Override
    public void onAnimationRepeat(final Animator animation) {
        // Every repeat marks the first cycle as over.
        activity.scoreRing.setIsFirstCycleAnimation(false);
        // The message is posted only when no query has started and scanTarget has counted down to
        // zero or below. The scanTarget count is lowered by DetailQueueAnimatorListener.
        if (!activity.queryStarted && !activity.canShowScore && activity.scanTarget <= 0) {
            // The flag is set before posting, so later repeats fail the check and the message is
            // sent at most once per cycle of this flag.
            activity.canShowScore = true;
            final Message m = activity.handler.obtainMessage(1401);
            activity.handler.sendMessageDelayed(m, 1667L);
        }
    }
}
