/*
 * Hides the storage summary views (data info, total storage text, detail button and used
 * percentage) and starts a 100 ms fade-out on each, clearing any earlier animation first.
 */
package com.samsung.android.sm.ui.storage;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.samsung.android.sm.R;

class FadeOutRunnable implements Runnable {
    final StorageFragment owner;

    FadeOutRunnable(StorageFragment owner_) {
        owner = owner_;
    }

    @Override
    public void run() {
        Animation fadOutAnim = AnimationUtils.loadAnimation(owner.context, R.anim.alpha_fade_out);
        fadOutAnim.setDuration(100);
        owner.dataInfoLayout.clearAnimation();
        // Visibility is set to GONE before the animation starts, so each view ends hidden whatever
        // the animation does; one Animation instance drives all four views.
        owner.dataInfoLayout.setVisibility(View.GONE);
        owner.totalStorageText.clearAnimation();
        owner.totalStorageText.setVisibility(View.GONE);
        owner.storageDetailButton.clearAnimation();
        owner.storageDetailButton.setVisibility(View.GONE);
        owner.usedPercentText.clearAnimation();
        owner.usedPercentText.setVisibility(View.GONE);
        owner.dataInfoLayout.startAnimation(fadOutAnim);
        owner.totalStorageText.startAnimation(fadOutAnim);
        owner.storageDetailButton.startAnimation(fadOutAnim);
        owner.usedPercentText.startAnimation(fadOutAnim);
    }
}
