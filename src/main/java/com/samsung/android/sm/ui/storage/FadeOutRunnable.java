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
        // One 100 ms fade-out animation object is shared by all four views. Each view is set to
        // GONE before the fade starts, so the fade plays on a view that is already hidden.
        Animation fadOutAnim = AnimationUtils.loadAnimation(owner.mContext, R.anim.alpha_fade_out);
        fadOutAnim.setDuration(100);
        owner.mDataInfoLayout.clearAnimation();
        owner.mDataInfoLayout.setVisibility(View.GONE);
        owner.mTotalText.clearAnimation();
        owner.mTotalText.setVisibility(View.GONE);
        owner.mDetailButton.clearAnimation();
        owner.mDetailButton.setVisibility(View.GONE);
        owner.mPercentText.clearAnimation();
        owner.mPercentText.setVisibility(View.GONE);
        owner.mDataInfoLayout.startAnimation(fadOutAnim);
        owner.mTotalText.startAnimation(fadOutAnim);
        owner.mDetailButton.startAnimation(fadOutAnim);
        owner.mPercentText.startAnimation(fadOutAnim);
    }
}
