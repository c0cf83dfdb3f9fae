/*
 * Scanner callbacks for the fragment: a finished scan runs the fragment's updateRunnable on the
 * calling thread, and a finished clean stores the cleared size and its formatted summary text.
 */
package com.samsung.android.sm.ui.storage;

import android.util.secutil.Log;

import com.samsung.android.sm.R;
import com.samsung.android.sm.common.CommonUtils;
import com.samsung.android.sm.opt.storage.JunkScanner;

class ScanResultCallback implements JunkScanner.CleanListener
{
	private final StorageFragment owner;

	ScanResultCallback(StorageFragment paramStorageFragment)
	{
		this.owner = paramStorageFragment;
	}

	public void onScanComplete(long totalSize, boolean b)
	{
		Log.secV(StorageFragment.TAG, "Storage scan complete. Time = " + System.currentTimeMillis());
		this.owner.updateRunnable.run();
	}

	public void onCleanComplete(long clearedSize)
	{
		this.owner.clearedSize = clearedSize;
		this.owner.clearedSummaryText = CommonUtils.formatSizeWithTemplate(this.owner.context, this.owner.clearedSize, R.string.cleared_cache_summary_text);
		Log.secI(StorageFragment.TAG, "clean size : " + clearedSize);
		// A zero cleared size sends message 4101, which StorageMessageHandler shows as a
		// delete-failed toast.
		if (clearedSize == 0)
		{
			this.owner.handler.sendEmptyMessage(4101);
		}
		// StorageMessageHandler holds back the last list item while cleaning, so with exactly one
		// item left the next messageWhat message is sent here.
		if ((this.owner.junkListAdapter != null) && (this.owner.junkListAdapter.getCount() == 1))
		{
			this.owner.sendHandlerMessage(this.owner.messageWhat);
		}
		// junkSize is reset only when something was actually cleared.
		if (this.owner.clearedSize != 0)
		{
			this.owner.junkSize = 0;
		}
	}
}
