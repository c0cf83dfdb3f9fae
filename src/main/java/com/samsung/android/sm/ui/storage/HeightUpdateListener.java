/*
 * Applies each animated integer from a ValueAnimator as informationLayout's height and requests a
 * layout so the resize shows on the next pass.
 */
package com.samsung.android.sm.ui.storage;

import android.animation.ValueAnimator;

class HeightUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final StorageFragment owner;

    HeightUpdateListener(StorageFragment owner_) {
        owner = owner_;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The animator must produce Integer values; any other type fails this cast.
        int value = (Integer) animation.getAnimatedValue();
        owner.informationLayout.getLayoutParams().height = value;
        owner.informationLayout.requestLayout();
    }
}
