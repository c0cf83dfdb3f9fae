/*
 * Shows the animated allowed-app count as text. Each animation frame sets the fragment's "allowed"
 * string to the frame's value, but only while the fragment is attached.
 */
package com.samsung.android.sm.ui.uds;

import android.animation.ValueAnimator;
import android.widget.TextView;

import com.samsung.android.sm.R;

class AllowedCountUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final UDSFragment fragment;
    final TextView countView;

    AllowedCountUpdateListener(UDSFragment uDSFragment, TextView q) {
        fragment = uDSFragment;
        countView = q;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Fragment.getString throws IllegalStateException once the fragment is detached, and an
        // animation can outlive it, so frames arriving after detach are dropped.
        if (fragment.isAdded()) {
            // The value is converted with toString and then parsed, so the animator must produce
            // whole numbers: an Integer 3 gives "3", but a Float 3.0 gives "3.0" and throws
            // NumberFormatException.
            int count = Integer.parseInt(animation.getAnimatedValue().toString());
            countView.setText(fragment.getString(R.string.allowed, count));
        }
    }
}
