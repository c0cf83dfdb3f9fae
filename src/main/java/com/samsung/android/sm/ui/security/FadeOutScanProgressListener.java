/*
 * Tidies up when the scan progress fade-out ends. It stops and hides the magnifier, the progress
 * background, the progress bar and the check box, unless a scan is running again.
 */
package com.samsung.android.sm.ui.security;

import android.view.View;
import android.view.animation.Animation;

class FadeOutScanProgressListener implements Animation.AnimationListener {
    final PanelShieldFragment fragment;

    FadeOutScanProgressListener(PanelShieldFragment panelShieldFragment) {
        fragment = panelShieldFragment;
    }

    public void onAnimationStart(Animation animation) {
    }

    public void onAnimationRepeat(Animation animation) {
    }

    public void onAnimationEnd(Animation animation) {
        SeatbeltLog.logDebug("PanelShieldFragment->animateFadeOutScanProgressBar: onAnimationEnd is called");
        // If the scanning state has been set again by the time the fade ends, the views are left
        // alone so that a new scan's views are not hidden.
        if (!fragment.mScanningState) {
            fragment.mMagnifierPanel.setVisibility(View.INVISIBLE);
            // Each view's animation is cleared before the view is hidden, so no running or filled
            // animation stays attached to the hidden view.
            fragment.mProgressBarBgImage.clearAnimation();
            fragment.mProgressBarBgImage.setVisibility(View.INVISIBLE);
            fragment.mScanProgressBar.clearAnimation();
            fragment.mScanProgressBar.setVisibility(View.INVISIBLE);
            fragment.mCheckBoxImage.clearAnimation();
            fragment.mCheckBoxImage.setVisibility(View.INVISIBLE);
        }
    }
}
