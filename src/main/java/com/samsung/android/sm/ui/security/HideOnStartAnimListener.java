/*
 * Hides the large shield effect (4 is INVISIBLE) the moment the animation it listens to starts;
 * repeat and end do nothing.
 */
package com.samsung.android.sm.ui.security;

import android.view.animation.Animation;

class HideOnStartAnimListener implements Animation.AnimationListener {
    final PanelShieldFragment fragment;

    HideOnStartAnimListener(PanelShieldFragment panelShieldFragment) {
        fragment = panelShieldFragment;
    }

    public void onAnimationStart(Animation animation) {
        fragment.mShieldEffectLarge.setVisibility(4);
    }

    public void onAnimationRepeat(Animation animation) {
    }

    public void onAnimationEnd(Animation animation) {
    }
}
