/*
 * Completes view transitions between the main dashboard and the detail list. When an animation
 * ends, its action depends on the view's tag and on the activity's showingMain and backToMain
 * flags. Tags other than the three checked here get no action. The two branches for
 * "mDetailListLayout" differ only in backToMain, so at most one of them runs.
 */
package com.samsung.android.sm.ui.dashboard.cstyle;

import android.animation.Animator;
import android.view.View;
import android.view.animation.interpolator.SineInOut33;

class TransitionEndListener implements Animator.AnimatorListener {
    final SmartManagerDashBoardActivity activity;
    final View view;

    TransitionEndListener(final SmartManagerDashBoardActivity activity, final View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onAnimationStart(final Animator animation) {
    }

    @Override
    public void onAnimationEnd(final Animator animation) {
        if ("mDashBoardFrameLayout".equals(view.getTag()) && !activity.showingMain && !activity.backToMain) {
            // The frame leaves while the main view is not showing, so the detail list is shown
            // next.
            activity.showDetailList(true);
        }
        if ("mDetailListLayout".equals(view.getTag()) && activity.showingMain && !activity.backToMain) {
            activity.fadeInView(activity.frameContainer, 300, new SineInOut33());
            // The bar is reset to 0 before it is hidden, so it starts empty the next time it is
            // shown.
            activity.progressBar.setProgress(0.0f);
            activity.progressBar.clearAnimation();
            activity.progressBar.setVisibility(8);
            activity.progressLoading.clearAnimation();
            activity.progressLoading.setVisibility(8);
            // The counters are reset here, on the normal path back to main.
            activity.scorePresenter.resetCounters();
            activity.detailListLayout.setVisibility(8);
        }
        if ("mDoneButton".equals(view.getTag()) && activity.showingMain && !activity.backToMain) {
            // The flag is raised before the two animations start, so code that checks it sees it
            // during both of them.
            activity.detailAnimating = true;
            activity.animateDetailIn();
            activity.animateScoreBack();
        }
        if ("mDetailListLayout".equals(view.getTag()) && activity.showingMain && activity.backToMain) {
            // The alpha values are reset to 1 so that these views are not left faded out or
            // see-through the next time they are made visible.
            activity.detailScoreLayout.setAlpha(1.0f);
            activity.detailScoreLayout.setVisibility(8);
            activity.progressLoading.setAlpha(1.0f);
            activity.progressBar.setAlpha(1.0f);
            activity.progressBar.setVisibility(8);
            activity.detailListLayout.setVisibility(8);
            // On the backToMain path, the icon animation replaces the frame fade-in used by the
            // path above.
            activity.animateIconIn(1);
        }
    }

    @Override
    public void onAnimationCancel(final Animator animation) {
    }

    @Override
    public void onAnimationRepeat(final Animator animation) {
    }
}
