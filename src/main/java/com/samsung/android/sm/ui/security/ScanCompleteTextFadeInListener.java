/*
 * Animation listener whose end callback logs, then hides the panel's mCheckSecurityTextView only
 * when the panel's mScanningState is false; the start and repeat callbacks do nothing.
 */
package com.samsung.android.sm.ui.security;

import android.view.View;
import android.view.animation.Animation;

class ScanCompleteTextFadeInListener implements Animation.AnimationListener {
    final PanelShieldFragment panel;

    ScanCompleteTextFadeInListener(PanelShieldFragment panel) {
        this.panel = panel;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        SeatbeltLog.logDebug("PanelShieldFragment->animateFadeInScanCompleteText: onAnimationEnd is called");
        // If a scan is running again by the time the fade-in ends, the text view is left as it is.
        if (!panel.mScanningState) {
            panel.mCheckSecurityTextView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
