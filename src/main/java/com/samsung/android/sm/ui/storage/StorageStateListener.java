/*
 * Receives total and available sizes from StorageSizeClient. It always stores the available size;
 * only while the junk scanner exists and is IDLE does it recolour the status by free percentage
 * and refresh the used, cache and normal-file figures.
 */
package com.samsung.android.sm.ui.storage;

import android.util.secutil.Log;

import com.samsung.android.sm.common.CommonUtils;
import com.samsung.android.sm.opt.storage.JunkScanner;
import com.samsung.android.sm.opt.storage.StorageSizeClient;

class StorageStateListener implements StorageSizeClient.SizeListener
{
	private final StorageFragment owner;

	StorageStateListener(StorageFragment paramStorageFragment)
	{
		this.owner = paramStorageFragment;
	}

	/**
	 * totalSize is only logged; the percentage below uses the fragment's own totalSize field.
	 */
	public void onSizes(long totalSize, long availSize)
	{
		Log.secV(StorageFragment.TAG, "onStorageStatsAvailable totalSize = " + CommonUtils.formatStorageSize(this.owner.context, totalSize) + " availableSize" + CommonUtils.formatStorageSize(this.owner.context, availSize));
		this.owner.availableSize = availSize;
		if ((this.owner.junkScanner != null) && (this.owner.junkScanner.getState() == JunkScanner.CleanState.IDLE))
		{
			Log.secV(StorageFragment.TAG, "Total space = " + CommonUtils.formatStorageSize(this.owner.context, this.owner.totalSize) + " Available space =" + CommonUtils.formatStorageSize(this.owner.context, this.owner.availableSize));
			// E.g. 16 GB free of 64 GB gives 25.0; because the arithmetic is float, a zero total
			// yields Infinity or NaN and does not throw.
			float freePercent = this.owner.availableSize * 100.0F / this.owner.totalSize;
			Log.secD(StorageFragment.TAG, "freePercent = " + freePercent);
			this.owner.applyStatusColors(freePercent);
			this.owner.updateUsedPercent();
			this.owner.updateCacheSize();
			this.owner.updateNormalFileSize();
		}
	}
}
