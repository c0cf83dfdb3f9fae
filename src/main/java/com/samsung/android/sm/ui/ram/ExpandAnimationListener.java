/*
 * When the list's view animation ends, this clears it and sets the list's top margin to the
 * offset, truncated to int. The final position is then held by layout rather than by the
 * animation.
 */
package com.samsung.android.sm.ui.ram;

import android.view.animation.Animation;

class ExpandAnimationListener implements Animation.AnimationListener {

    final float offset;
    final RamFragment fragment;

    ExpandAnimationListener(RamFragment ramFragment, float offset) {
        this.fragment = ramFragment;
        this.offset = offset;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        fragment.appsListView.clearAnimation();
        fragment.setTopMargin(fragment.appsListView, (int) offset);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
