/*
 * Animation listener that calls the fragment's updateCleanButtons once the attached animation
 * finishes, so the buttons match the content that has just faded in.
 */
package com.samsung.android.sm.ui.storage;

import android.view.animation.Animation;

class FadeInCompleteListener implements Animation.AnimationListener
{
	final StorageFragment owner;

	FadeInCompleteListener(StorageFragment paramStorageFragment)
	{
		this.owner = paramStorageFragment;
	}

	public void onAnimationStart(Animation animation)
	{
	}

	public void onAnimationEnd(Animation animation)
	{
		this.owner.updateCleanButtons();
	}

	public void onAnimationRepeat(Animation animation)
	{
	}
}
