/*
 * Finishes the detail transitions by checking the animated view's tag when an animation ends. It
 * either shows the score layout or moves keyboard focus from the score layout to the detail list.
 * Views with other tags get no action, and only the end callback does any work.
 */
package com.samsung.android.sm.ui.dashboard.cstyle;

import android.animation.Animator;
import android.view.View;

class DetailFocusAnimatorListener implements Animator.AnimatorListener {
    final SmartManagerDashBoardActivity activity;
    final View view;

    DetailFocusAnimatorListener(final SmartManagerDashBoardActivity activity, final View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onAnimationStart(final Animator animation) {
    }

    @Override
    public void onAnimationEnd(final Animator animation) {
        if ("mDetail".equals(view.getTag())) {
            // Visibility 0 is View.VISIBLE.
            activity.scoreLayout.setVisibility(0);
        }
        // Focus moves only when the score layout holds it, so a focus the user placed elsewhere is
        // left alone.
        if ("mDetailListLayout".equals(view.getTag()) && activity.scoreLayout.hasFocus()) {
            activity.detailListView.requestFocus();
            // Selecting position 0 puts the highlight on the first row of the list.
            activity.detailListView.setSelection(0);
        }
    }

    @Override
    public void onAnimationCancel(final Animator animation) {
    }

    @Override
    public void onAnimationRepeat(final Animator animation) {
    }
}
