/*
 * Fades in the panel's scan progress text when run. It makes mScanTextProgress visible, then
 * starts the alpha_fade_in animation with the duration given at construction and an accelerating
 * interpolator.
 */
package com.samsung.android.sm.ui.security;

import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.samsung.android.sm.R;

class FadeInRunnable implements Runnable {
    final PanelShieldFragment panel;
    final long duration;

    FadeInRunnable(PanelShieldFragment panel, long duration) {
        this.panel = panel;
        this.duration = duration;
    }

    @Override
    public void run() {
        panel.mScanTextProgress.setVisibility(View.VISIBLE);
        Animation fadeIn = AnimationUtils.loadAnimation(panel.mContext, R.anim.alpha_fade_in);
        fadeIn.setDuration(duration);
        // Factor 2.0 makes progress follow t to the fourth power, so halfway through the duration
        // the fade is only about 6% along.
        fadeIn.setInterpolator(new AccelerateInterpolator(2.0f));
        panel.mScanTextProgress.startAnimation(fadeIn);
    }
}
