/*
 * When the move-to-shield animation ends, logs the event and makes the large shield effect visible
 * (0 is VISIBLE); start and repeat do nothing.
 */
package com.samsung.android.sm.ui.security;

import android.view.animation.Animation;

class MoveToShieldAnimListener implements Animation.AnimationListener {
    final PanelShieldFragment fragment;

    MoveToShieldAnimListener(PanelShieldFragment panelShieldFragment) {
        fragment = panelShieldFragment;
    }

    public void onAnimationStart(Animation animation) {
    }

    public void onAnimationRepeat(Animation animation) {
    }

    public void onAnimationEnd(Animation animation) {
        SeatbeltLog.logDebug("PanelShieldFragment->animateMoveToShieldEffect: onAnimationEnd is called");
        fragment.mShieldEffectLarge.setVisibility(0);
    }
}
