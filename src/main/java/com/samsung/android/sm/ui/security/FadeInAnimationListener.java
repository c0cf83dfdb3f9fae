/*
 * Animation callbacks where only the end event acts, writing a debug line attributed to
 * PanelShieldFragment's scan-status fade-in. The start and repeat callbacks do nothing.
 */
package com.samsung.android.sm.ui.security;

import android.view.animation.Animation;

class FadeInAnimationListener implements Animation.AnimationListener {
    final PanelShieldFragment fragment;

    FadeInAnimationListener(PanelShieldFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        SeatbeltLog.logDebug("PanelShieldFragment->animateFadeInScanStatus: Animation End is called");
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
