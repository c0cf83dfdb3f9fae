/*
 * Listens to the donut's alpha fade started by DonutAnimationRunnable. When the fade starts, it
 * makes the six labels fully opaque. When it ends, it hides the data usage background image and
 * marks the fragment's animationExecuted flag.
 */
package com.samsung.android.sm.ui.dashboard;

import android.util.secutil.Log;
import android.view.View;
import android.view.animation.Animation;

class FadeAnimationListener implements Animation.AnimationListener {
    final DonutAnimationRunnable animationRunner;

    FadeAnimationListener(DonutAnimationRunnable animationRunner) {
        this.animationRunner = animationRunner;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        animationRunner.fragment.dataUsageIconName.setAlpha(1);
        animationRunner.fragment.dataUsageUsedAmount.setAlpha(1);
        animationRunner.fragment.dataUsageLimitAmount.setAlpha(1);
        animationRunner.fragment.blockedLogsIconName.setAlpha(1);
        animationRunner.fragment.appPermIconName.setAlpha(1);
        animationRunner.fragment.notificationIconName.setAlpha(1);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        animationRunner.fragment.dataUsageBackground.setVisibility(View.GONE);

        // The flag is set and logged only on the first completed fade, and later fades leave it
        // unchanged.
        if (!animationRunner.fragment.animationExecuted) {
            Log.secD(DataUsageFragment.TAG, "Executed");
            animationRunner.fragment.animationExecuted = true;
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
