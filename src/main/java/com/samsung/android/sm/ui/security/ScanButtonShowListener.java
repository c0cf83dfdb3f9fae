/*
 * At the start of the show animation, makes the scan button clickable and its root view visible,
 * so the button can be tapped while it animates in.
 */
package com.samsung.android.sm.ui.security;

import android.view.View;
import android.view.animation.Animation;

class ScanButtonShowListener implements Animation.AnimationListener {
    final ScanDeviceButtonFragment fragment;

    ScanButtonShowListener(ScanDeviceButtonFragment scandevicebuttonfragment) {

        fragment = scandevicebuttonfragment;
    }


    public void onAnimationStart(Animation animation) {
        fragment.scanButton.setClickable(true);
        fragment.rootView.setVisibility(View.VISIBLE);
    }

    public void onAnimationRepeat(Animation animation) {
    }

    public void onAnimationEnd(Animation animation) {
    }
}
