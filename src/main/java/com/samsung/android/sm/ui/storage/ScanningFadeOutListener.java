/*
 * When the scanning fade-out ends, hides the scanning text and progress bar, redraws the donut
 * with updateDonutChart(false) and fades the storage info in.
 */
package com.samsung.android.sm.ui.storage;

import android.view.animation.Animation;

class ScanningFadeOutListener implements Animation.AnimationListener
{
    final StorageFragment owner;

    ScanningFadeOutListener(StorageFragment fragment)
    {
        this.owner = fragment;
    }

    public void onAnimationStart(Animation animation)
    {
    }

    public void onAnimationEnd(Animation animation)
    {
        // GONE (8) rather than INVISIBLE, so these views give up their layout space.
        this.owner.scanningText.setVisibility(8);
        this.owner.scanProgressBar.setVisibility(8);
        this.owner.updateDonutChart(false);
        this.owner.fadeInStorageInfo();
    }

    public void onAnimationRepeat(Animation animation)
    {
    }
}
