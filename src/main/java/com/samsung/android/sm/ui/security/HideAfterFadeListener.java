/*
 * When an animation ends, sets visibility value 4 on the fragment's status and last-scan-date
 * views. It does the same for the last-scan-info view only when the chn.security.local_clound_scan
 * property is not enabled. Start and repeat callbacks do nothing.
 */
package com.samsung.android.sm.ui.security;

import android.view.animation.Animation;

import com.samsung.android.sm.base.SmApplication;

class HideAfterFadeListener implements Animation.AnimationListener {
    final PanelShieldFragment fragment;

    HideAfterFadeListener(PanelShieldFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        this.fragment.mStatusTextView.setVisibility(4);
        this.fragment.mLastScanDateTextView.setVisibility(4);
        if (!SmApplication.isPropertyEnabled("chn.security.local_clound_scan")) {
            this.fragment.mLastScanInfoTextView.setVisibility(4);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
