/*
 * Once the hide animation ends, removes the panel's root view from layout (8 is GONE), so it no
 * longer takes up space.
 */
package com.samsung.android.sm.ui.security;

import android.view.animation.Animation;

class HidePanelAnimListener implements Animation.AnimationListener {
    final PanelShieldFragment fragment;

    HidePanelAnimListener(PanelShieldFragment panelShieldFragment) {
        fragment = panelShieldFragment;
    }

    public void onAnimationStart(Animation animation) {
    }

    public void onAnimationRepeat(Animation animation) {
    }

    public void onAnimationEnd(Animation animation) {
        fragment.mRootView.setVisibility(8);
    }
}
