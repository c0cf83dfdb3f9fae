package com.samsung.android.sm.ui.security;

import android.animation.ValueAnimator;

/**
 * Per-frame animator callback that applies the animated value as the shield panel's height and
 * requests layout. The animator must produce Integer values for the cast to succeed.
 */
class PanelHeightUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final PanelShieldFragment fragment;

    PanelHeightUpdateListener(PanelShieldFragment panelShieldFragment) {
        fragment = panelShieldFragment;
    }

    public void onAnimationUpdate(ValueAnimator valueanimator) {
        fragment.mShieldPanel.getLayoutParams().height =
                ((Integer) valueanimator.getAnimatedValue()).intValue();
        fragment.mShieldPanel.requestLayout();
    }
}
