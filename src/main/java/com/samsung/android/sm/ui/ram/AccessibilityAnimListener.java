/*
 * When an animation ends, reads the fragment's clean-RAM text aloud to accessibility services,
 * then starts the fragment's donut restore.
 */
package com.samsung.android.sm.ui.ram;

import android.view.animation.Animation;

/**
 * Announces the clean text for accessibility and restores the donut when the animation ends.
 */
class AccessibilityAnimListener implements Animation.AnimationListener {
    final RamFragment fragment;

    AccessibilityAnimListener(RamFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The text view may be absent, so the announcement is skipped in that case, but the donut
        // restore still runs.
        if (fragment.cleanRamText != null) {
            fragment.cleanRamText.announceForAccessibility(fragment.cleanRamText.getText());
        }
        fragment.animateDonutRestore();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
