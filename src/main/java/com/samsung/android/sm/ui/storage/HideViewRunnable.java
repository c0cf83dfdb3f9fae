/*
 * Posted by DonutCleanAnimationListener when its animation ends; it stops any animation on the
 * fragment's clean donut graph and sets that graph to GONE.
 */
package com.samsung.android.sm.ui.storage;

class HideViewRunnable implements Runnable
{
	final DonutCleanAnimationListener owner;

	HideViewRunnable(DonutCleanAnimationListener paramDonutCleanAnimationListener)
	{
		this.owner = paramDonutCleanAnimationListener;
	}

	public void run()
	{
		this.owner.owner.cleanDonutGraph.clearAnimation();
		this.owner.owner.cleanDonutGraph.setVisibility(8);
	}
}
