/*
 * Animation listener whose only action is to call the fragment's animateDonutClean when the
 * animation it is attached to ends; start and repeat events do nothing.
 */
package com.samsung.android.sm.ui.storage;

import android.view.animation.Animation;

class CleanPanelFadeListener implements Animation.AnimationListener
{
    final StorageFragment owner;

    CleanPanelFadeListener(StorageFragment p_Fragment)
    {
        this.owner = p_Fragment;
    }

    public void onAnimationStart(Animation animation)
    {
    }

    public void onAnimationEnd(Animation animation)
    {
        this.owner.animateDonutClean();
    }

    public void onAnimationRepeat(Animation animation)
    {
    }

}
