/*
 * Forwards storage size results from StorageSizeClient as an UPDATE_STORAGE_EDGE broadcast. Its
 * available_storage_size extra carries the available bytes, which SmartManagerEdgeProvider's
 * onReceive reads; the total size is only logged.
 */
package com.samsung.android.sm.smartmanageredge;

import android.content.Intent;
import android.os.Bundle;
import android.util.secutil.Log;

import com.samsung.android.sm.common.CommonUtils;
import com.samsung.android.sm.opt.storage.StorageSizeClient.SizeListener;

class StorageStateListener implements SizeListener {
	final SMEdgeService service;

	StorageStateListener(SMEdgeService service) {
		this.service = service;
	}

	@Override
	public void onSizes(long totalSize, long availableSize) {
		Log.secD(
				SMEdgeService.logTag,
				"onStorageStatsAvailable totalSize = "
						+ CommonUtils.formatStorageSize(service.appContext,
								totalSize) + " availableSize: "
						+ availableSize);
		Intent intent = new Intent(
				"com.samsung.android.sm.edge.UPDATE_STORAGE_EDGE");

		Bundle storageBundle = new Bundle();
		// The key must match the one the provider reads with getLong.
		storageBundle.putLong("available_storage_size", availableSize);
		intent.putExtras(storageBundle);

		service.appContext.sendBroadcast(intent);
	}
}
