/*
 * Animation listener that logs when its animation ends and then makes the panel's
 * mProgressStatusContainer invisible; the start and repeat callbacks do nothing.
 */
package com.samsung.android.sm.ui.security;

import android.view.View;
import android.view.animation.Animation;

class ScanTextFadeOutHideListener implements Animation.AnimationListener {
    final PanelShieldFragment panel;

    ScanTextFadeOutHideListener(PanelShieldFragment panel) {
        this.panel = panel;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        SeatbeltLog.logDebug("PanelShieldFragment->animateFadeOutScanningText: onAnimationEnd is called");
        // INVISIBLE keeps the container's space in the layout, unlike GONE, so the surrounding
        // views don't shift.
        panel.mProgressStatusContainer.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
