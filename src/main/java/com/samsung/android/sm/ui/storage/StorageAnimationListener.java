package com.samsung.android.sm.ui.storage;

import android.view.animation.Animation;

class StorageAnimationListener implements Animation.AnimationListener {
    final StorageFragment owner;

    StorageAnimationListener(StorageFragment owner_) {
        owner = owner_;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // When the animation ends, the deferred summary is posted first and then the deferred
        // update, in that order.
        owner.postDeferredSummary();
        owner.postDeferredUpdate();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
