/*
 * Runs when the check box fade-out ends. It hides the check box, the progress bar and its
 * background, and the magnifier panel, then starts the small shield effect for the current
 * security status.
 */
package com.samsung.android.sm.ui.security;

import android.view.View;
import android.view.animation.Animation;

class FadeOutCheckBoxListener implements Animation.AnimationListener {
    final PanelShieldFragment fragment;

    FadeOutCheckBoxListener(PanelShieldFragment panelShieldFragment) {
        fragment = panelShieldFragment;
    }

    public void onAnimationStart(Animation animation) {
    }

    public void onAnimationRepeat(Animation animation) {
    }

    public void onAnimationEnd(Animation animation) {
        SeatbeltLog.logDebug("PanelShieldFragment->animateFadeOutCheckBox: Animation End is called");
        fragment.mCheckBoxImage.setVisibility(View.INVISIBLE);
        fragment.mScanProgressBar.setVisibility(View.INVISIBLE);
        fragment.mProgressBarBgImage.setVisibility(View.INVISIBLE);
        fragment.mMagnifierPanel.setVisibility(View.INVISIBLE);
        // The percentage text is hidden only when the static local cloud scan flag is set;
        // otherwise it is left as it is.
        if (PanelShieldFragment.localCloudScan)
            fragment.mScanTextProgress.setVisibility(View.INVISIBLE);
        // The shield animation starts in the end callback, so it begins only after the scan views
        // have been hidden.
        fragment.mShieldEffect.startAnimation(fragment.mSecurityStatus, true, true);
    }
}
