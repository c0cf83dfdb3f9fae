/*
 * Drives the change from the junk list to the cleaning donut. On start it hides the list; on end
 * it shows the sub donut, hides the clean donut on a later pass of the looper, restores the
 * storage info and refreshes the sizes. The extra animation passed in is played on the file detail
 * view either at start or at end, depending on the chn.storage.junkfile_list property.
 */
package com.samsung.android.sm.ui.storage;

import android.os.Handler;
import android.view.animation.Animation;

import com.samsung.android.sm.R;
import com.samsung.android.sm.base.SmApplication;

class DonutCleanAnimationListener implements Animation.AnimationListener
{
	final StorageFragment owner;
	final Animation animation;

	DonutCleanAnimationListener(StorageFragment paramStorageFragment, Animation paramAnimation)
	{
		this.owner = paramStorageFragment;
		this.animation = paramAnimation;
	}

	public void onAnimationStart(Animation animation)
	{
		this.owner.junkListLayout.clearAnimation();
		this.owner.junkListLayout.setVisibility(8);
		// With the property off, the detail view appears as soon as the list is gone; with it on,
		// it waits for onAnimationEnd.
		if (!SmApplication.isPropertyEnabled("chn.storage.junkfile_list"))
		{
			this.owner.fileDetailScrollView.setVisibility(0);
			this.owner.fileDetailScrollView.startAnimation(this.animation);
		}
	}

	public void onAnimationEnd(Animation animation)
	{
		this.owner.subDonutGraph.setVisibility(0);
		// Hiding the clean donut is posted to this thread's looper instead of done inline, so it
		// runs only after this callback returns.
		new Handler().post(new HideViewRunnable(this));
		this.owner.dataInfoLayout.clearAnimation();
		this.owner.totalStorageText.clearAnimation();
		this.owner.storageDetailButton.clearAnimation();
		this.owner.usedPercentText.clearAnimation();
		this.owner.dataInfoLayout.setVisibility(0);
		this.owner.cleanStorageText.setText(this.owner.context.getResources().getString(R.string.cleaning_storage));
		this.owner.fadeInStorageInfo();
		this.owner.updateCleanButtons();
		// summaryPending is set before the sizes are read again, so the cleared summary shows.
		this.owner.clearedSummaryPending = true;
		this.owner.refreshStorageSizes(true);
		// Message 4100 makes StorageMessageHandler unlock screen orientation 1.3 s later.
		this.owner.handler.sendEmptyMessageDelayed(4100, 1300L);
		// The same property check as in onAnimationStart, inverted, so the detail animation runs
		// exactly once.
		if (SmApplication.isPropertyEnabled("chn.storage.junkfile_list"))
		{
			this.owner.fileDetailScrollView.setVisibility(0);
			this.owner.fileDetailScrollView.startAnimation(this.animation);
		}
	}

	public void onAnimationRepeat(Animation animation)
	{
	}
}
