/*
 * Animation listener that only writes a debug log when its animation ends; it changes no view
 * state, and its start and repeat callbacks are empty.
 */
package com.samsung.android.sm.ui.security;

import android.view.animation.Animation;

class ScanTextFadeOutLogListener implements Animation.AnimationListener {
    final PanelShieldFragment panel;

    ScanTextFadeOutLogListener(PanelShieldFragment panel) {
        this.panel = panel;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        SeatbeltLog.logDebug("PanelShieldFragment->animateFadeOutScanningText: onAnimationEnd is called");
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
