/*
 * Posted by ListItemEndActionA; when run, asks the fragment to send its current messageWhat
 * message, which moves the item-removal sequence on by one step.
 */
package com.samsung.android.sm.ui.storage;

class DelayedRefreshRunnable implements Runnable
{
	final ListItemEndActionA owner;

	DelayedRefreshRunnable(ListItemEndActionA paramListItemEndActionA)
	{
		this.owner = paramListItemEndActionA;
	}

	public void run()
	{
		this.owner.owner.sendHandlerMessage(this.owner.owner.messageWhat);
	}
}
