/*
 * Makes the junk list layout visible and fades it in over 300 ms, clearing any animation still
 * attached first so the fade starts from its beginning.
 */
package com.samsung.android.sm.ui.storage;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.samsung.android.sm.R;

class FadeInRunnable implements Runnable {
    final StorageFragment owner;

    FadeInRunnable(StorageFragment owner_) {
        owner = owner_;
    }

    @Override
    public void run() {
        owner.junkListLayout.clearAnimation();
        owner.junkListLayout.setVisibility(View.VISIBLE);
        Animation fadeInAnim = AnimationUtils.loadAnimation(owner.context, R.anim.alpha_fade_in);
        fadeInAnim.setDuration(300);
        owner.junkListLayout.startAnimation(fadeInAnim);
    }
}
