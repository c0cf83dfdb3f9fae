/*
 * Reveals the scan views. It makes the magnifier panel and the progress background visible, then
 * fades in the background and the progress bar over the same duration. Each fade uses an
 * accelerating interpolator with factor 2, so it starts slowly, and fill-after, so the views stay
 * fully shown once it ends.
 */
package com.samsung.android.sm.ui.security;

import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.samsung.android.sm.R;

class ShowScanViewsRunnable implements Runnable {
    final PanelShieldFragment fragment;
    /**
     * Fade length in milliseconds, applied to both animations.
     */
    final long duration;

    ShowScanViewsRunnable(PanelShieldFragment parent, long time) {
        fragment = parent;
        duration = time;
    }

    public void run() {
        fragment.mMagnifierPanel.setVisibility(View.VISIBLE);
        fragment.mProgressBarBgImage.setVisibility(View.VISIBLE);
        Animation scanOrbAnim = AnimationUtils.loadAnimation(
                fragment.mContext, R.anim.alpha_fade_in);
        scanOrbAnim.setDuration(duration);
        scanOrbAnim.setInterpolator(new AccelerateInterpolator(2.0F));
        scanOrbAnim.setFillAfter(true);
        fragment.mProgressBarBgImage.startAnimation(scanOrbAnim);
        fragment.mScanProgressBar.setVisibility(0);
        // Each view gets its own animation instance rather than sharing one.
        Animation scanProgressBarAnim =
                AnimationUtils.loadAnimation(fragment.mContext, R.anim.alpha_fade_in);
        scanProgressBarAnim.setDuration(duration);
        scanProgressBarAnim.setInterpolator(new AccelerateInterpolator(2.0F));
        scanProgressBarAnim.setFillAfter(true);
        fragment.mScanProgressBar.startAnimation(scanProgressBarAnim);
    }
}
