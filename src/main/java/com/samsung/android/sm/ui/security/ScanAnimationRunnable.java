/*
 * Shows the scanning state on the fragment's panel. It sets the visibility of the progress
 * container and the check-security text, sets that text to the scanning-applications string and
 * starts the alpha_fade_in animation on it. setDuration runs after loading, so the passed duration
 * replaces the resource's own. The accelerate interpolator makes the animation start slowly and
 * speed up.
 */
package com.samsung.android.sm.ui.security;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.samsung.android.sm.R;

class ScanAnimationRunnable implements Runnable {
    final long duration;
    final PanelShieldFragment fragment;

    ScanAnimationRunnable(PanelShieldFragment fragment, long duration) {
        this.fragment = fragment;
        this.duration = duration;
    }

    @Override
    public void run() {
        this.fragment.mProgressStatusContainer.setVisibility(0);
        this.fragment.mCheckSecurityTextView.setText(R.string.security_scanning_applications);
        this.fragment.mCheckSecurityTextView.setVisibility(0);
        Animation animation = AnimationUtils.loadAnimation(this.fragment.mContext, R.anim.alpha_fade_in);
        animation.setDuration(this.duration);
        animation.setInterpolator(new AccelerateInterpolator(2.0f));
        this.fragment.mCheckSecurityTextView.startAnimation(animation);
    }
}
