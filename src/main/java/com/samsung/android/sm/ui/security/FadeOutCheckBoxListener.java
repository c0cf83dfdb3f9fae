package com.samsung.android.sm.ui.security;

import android.view.View;
import android.view.animation.Animation;

/**
 * After the check box fades out, hides every scan view and shows the final security status on the
 * shield.
 */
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
        fragment.checkBoxImage.setVisibility(View.INVISIBLE);
        fragment.scanProgressBar.setVisibility(View.INVISIBLE);
        fragment.progressBarBgImage.setVisibility(View.INVISIBLE);
        fragment.magnifierPanel.setVisibility(View.INVISIBLE);
        // The progress text is hidden only in the local-cloud scan mode.
        if (PanelShieldFragment.localCloudScan)
            fragment.scanTextProgress.setVisibility(View.INVISIBLE);
        fragment.shieldEffect.updateStatus(fragment.securityStatus, true, true);
    }
}
