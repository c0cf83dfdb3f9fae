package com.samsung.android.sm.ui.security;

import android.view.View;
import android.view.animation.Animation;

/**
 * Clears and hides the scan views after the fade-out.
 */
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
        // Skipped if a new scan started during the fade, so its views are not hidden.
        if (!fragment.scanning) {
            fragment.magnifierPanel.setVisibility(View.INVISIBLE);
            // The fill-after animations would otherwise keep drawing the views, so they are
            // cleared before hiding.
            fragment.progressBarBgImage.clearAnimation();
            fragment.progressBarBgImage.setVisibility(View.INVISIBLE);
            fragment.scanProgressBar.clearAnimation();
            fragment.scanProgressBar.setVisibility(View.INVISIBLE);
            fragment.checkBoxImage.clearAnimation();
            fragment.checkBoxImage.setVisibility(View.INVISIBLE);
        }
    }
}
