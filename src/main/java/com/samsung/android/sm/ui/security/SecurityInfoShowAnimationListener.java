/*
 * When the security information fragment's show animation ends, this calls the fragment's
 * updateSafeModeStatus, so that refresh waits until the view has animated in. The other callbacks
 * are empty.
 */
package com.samsung.android.sm.ui.security;

import android.view.animation.Animation;

class SecurityInfoShowAnimationListener implements Animation.AnimationListener {

    final SecurityInformationFragment fragment;

    SecurityInfoShowAnimationListener(final SecurityInformationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        this.fragment.updateSafeModeStatus();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
