/*
 * Once the scan button's hide animation ends, removes the button fragment's root view from layout
 * (8 is GONE); start and repeat do nothing.
 */
package com.samsung.android.sm.ui.security;

import android.view.animation.Animation;

class ScanButtonHideListener implements Animation.AnimationListener {
    final ScanDeviceButtonFragment fragment;

    ScanButtonHideListener(ScanDeviceButtonFragment scandevicebuttonfragment) {
        fragment = scandevicebuttonfragment;
    }

    public void onAnimationStart(Animation animation) {
    }

    public void onAnimationRepeat(Animation animation) {
    }

    public void onAnimationEnd(Animation animation) {
        fragment.rootView.setVisibility(8);
    }
}
