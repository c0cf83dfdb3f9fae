/*
 * At the start of the expand animation, makes the root view visible (0 is VISIBLE), then shows the
 * idle view or the scanning view.
 */
package com.samsung.android.sm.ui.security;

import android.view.animation.Animation;

class ShowOrHideExpandAnimListener implements Animation.AnimationListener {
    final PanelShieldFragment fragment;
    /**
     * Set at construction: true selects the idle view and false selects the scanning view.
     */
    final boolean show;

    ShowOrHideExpandAnimListener(PanelShieldFragment panelShieldFragment, boolean flag) {
        fragment = panelShieldFragment;
        show = flag;
    }

    public void onAnimationStart(Animation animation) {
        fragment.mRootView.setVisibility(0);
        if (show)
            fragment.showIdleView();
        else
            fragment.showScanningView();
    }

    public void onAnimationRepeat(Animation animation) {
    }

    public void onAnimationEnd(Animation animation) {
    }
}
