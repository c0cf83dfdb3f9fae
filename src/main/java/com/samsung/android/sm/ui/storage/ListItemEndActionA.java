/*
 * End action for a junk list item's exit animation: it removes the adapter item at the view's
 * position, resets the parent's vertical offset and, 250 ms later, posts DelayedRefreshRunnable to
 * send the next handler message.
 */
package com.samsung.android.sm.ui.storage;

import android.os.Handler;
import android.view.View;

class ListItemEndActionA implements Runnable
{
	final StorageFragment owner;
	final View itemView;
	final View parentView;

	ListItemEndActionA(StorageFragment paramStorageFragment, View iviView, View piewView)
	{
		this.owner = paramStorageFragment;
		this.itemView = iviView;
		this.parentView = piewView;
	}

	public void run()
	{
		// A view that has been detached from the list has no position, so removal is skipped and
		// no follow-up message is sent.
		if ((this.itemView != null) && (this.itemView.getParent() != null))
		{
			int visualPosition = this.owner.junkListView.getPositionForView(this.itemView);
			this.owner.junkListAdapter.removeItem(visualPosition);
			this.owner.junkListAdapter.notifyDataSetChanged();
			this.parentView.setTranslationY(0.0F);
			new Handler().postDelayed(new DelayedRefreshRunnable(this), 250L);
		}
	}
}
