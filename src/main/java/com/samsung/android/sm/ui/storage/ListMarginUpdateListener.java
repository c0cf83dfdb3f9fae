/*
 * Per-frame listener for an integer ValueAnimator that writes each animated value into the top
 * margin of the file detail view.
 */
package com.samsung.android.sm.ui.storage;

import android.animation.ValueAnimator;
import android.widget.RelativeLayout;

class ListMarginUpdateListener implements ValueAnimator.AnimatorUpdateListener
{
	final StorageFragment owner;

	ListMarginUpdateListener(StorageFragment p_Fragment)
	{
		this.owner = p_Fragment;
	}

	public void onAnimationUpdate(ValueAnimator animation)
	{
		((RelativeLayout.LayoutParams) this.owner.fileDetailScrollView.getLayoutParams()).topMargin = ((Integer) animation.getAnimatedValue()).intValue();
		// Changing the params object alone does not re-lay out the view, so a layout pass is
		// requested.
		this.owner.fileDetailScrollView.requestLayout();
	}
}
