/*
 * Sets the security information fragment's rootView to GONE once the hide animation ends, so the
 * view stops taking layout space only after it has animated out. Start and repeat events do
 * nothing.
 */
package com.samsung.android.sm.ui.security;

import android.view.View;
import android.view.animation.Animation;

class SecurityInfoHideAnimationListener implements Animation.AnimationListener {

    final SecurityInformationFragment fragment;

    SecurityInfoHideAnimationListener(final SecurityInformationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        this.fragment.rootView.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
