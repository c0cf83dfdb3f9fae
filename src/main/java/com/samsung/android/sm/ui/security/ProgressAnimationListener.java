/*
 * Listens to the threat-number animation and calls scanStateCallback.onThreatNumberAnimationEnd
 * when it finishes. Start and repeat events do nothing, and a null callback is skipped.
 */
package com.samsung.android.sm.ui.security;

import android.view.animation.Animation;

class ProgressAnimationListener implements Animation.AnimationListener {

    final DetectingThreatListFragment fragment;

    ProgressAnimationListener(final DetectingThreatListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (this.fragment.scanStateCallback != null) {
            this.fragment.scanStateCallback.onThreatNumberAnimationEnd();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
