/*
 * Listens to the text progress fade-out. At its start the percentage text is set to 100% so the
 * fading text shows a finished scan; its end is only logged.
 */
package com.samsung.android.sm.ui.security;

import android.view.animation.Animation;

class ProgressTextAnimListener implements Animation.AnimationListener {
    final PanelShieldFragment fragment;

    ProgressTextAnimListener(PanelShieldFragment panelShieldFragment) {
        fragment = panelShieldFragment;
    }

    public void onAnimationStart(Animation animation) {
        fragment.mScanTextProgress.setText("100%");
    }

    public void onAnimationRepeat(Animation animation) {
    }

    public void onAnimationEnd(Animation animation) {
        SeatbeltLog.logDebug("PanelShieldFragment->animateFadeOutTextProgress: onAnimationEnd is called");
    }
}
