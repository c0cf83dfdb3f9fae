/*
 * When the attached animation ends, puts the fragment into its finished state: the check mark
 * shows, the clean text becomes visible with the cleared summary and fades in over 200 ms, and
 * message 4098 is queued for 1.5 s later.
 */
package com.samsung.android.sm.ui.storage;

import android.os.Message;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.samsung.android.sm.R;

class CleanProgressFadeListener implements Animation.AnimationListener
{
	final StorageFragment owner;

	CleanProgressFadeListener(StorageFragment paramStorageFragment)
	{
		this.owner = paramStorageFragment;
	}

	public void onAnimationStart(Animation animation)
	{
	}

	public void onAnimationEnd(Animation animation)
	{
		this.owner.showCheckMark();
		// Clearing any animation still on the text first means the fade-in below starts from a
		// known state.
		this.owner.cleanStorageText.clearAnimation();
		this.owner.cleanStorageText.setVisibility(0);
		this.owner.showClearedSummary();
		Animation animation1 = AnimationUtils.loadAnimation(this.owner.context, R.anim.alpha_fade_in);
		animation1.setDuration(200L);
		this.owner.cleanStorageText.startAnimation(animation1);
		Message msg = new Message();
		// StorageMessageHandler answers 4098 by calling hideCleanPanel, so the panel closes 1500
		// ms after this point.
		msg.what = 4098;
		this.owner.handler.sendMessageDelayed(msg, 1500L);
	}

	public void onAnimationRepeat(Animation animation)
	{
	}
}
