/*
 * End action that only resets the given view's vertical translation to zero after its animation;
 * adapter data stays as it is.
 */
package com.samsung.android.sm.ui.storage;

import android.view.View;

class ListItemEndActionB implements Runnable
{
	final StorageFragment owner;
	final View view;

	ListItemEndActionB(StorageFragment paramStorageFragment, View paramView)
	{
		this.owner = paramStorageFragment;
		this.view = paramView;
	}

	public void run()
	{
		this.view.setTranslationY(0.0F);
	}
}
