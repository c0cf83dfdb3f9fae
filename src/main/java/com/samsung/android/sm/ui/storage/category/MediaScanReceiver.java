/*
 * Broadcast receiver that reloads the fragment's current category when a media scan finishes. The
 * first scan after the fragment's own delete is skipped once through ignoreMediaScan. After
 * starting a reload, it asks the adapter to drop missing files and stores the returned flag in
 * needsReload, which onResume checks.
 */
package com.samsung.android.sm.ui.storage.category;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.secutil.Log;

class MediaScanReceiver extends BroadcastReceiver {

	private final NormalFileDetailFragment fragment;
	
	MediaScanReceiver(NormalFileDetailFragment normalFileDetailFragment) {
        this.fragment = normalFileDetailFragment;
    }
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals("android.intent.action.MEDIA_SCANNER_FINISHED")) {
			Log.secV(NormalFileDetailFragment.TAG,
					"onReceive of mMediaStoreReceiver. Action is : " + action);
			// onCleanComplete sets this flag, so one scan finish after a delete is consumed here
			// and the flag is cleared.
			if (fragment.ignoreMediaScan) {
				fragment.ignoreMediaScan = false;
				return;
			}
			// Only types 0 to 3 trigger a reload; the initial -1 or any other value starts no
			// loader.
			if (fragment.fileType == 0) {
				fragment.loadCategory(0);
			} else if (fragment.fileType == 1) {
				fragment.loadCategory(1);
			} else if (fragment.fileType == 2) {
				fragment.loadCategory(2);
			} else if (fragment.fileType == 3) {
				fragment.loadCategory(3);
			}
			fragment.needsReload = fragment.adapter.removeMissingFiles();
		}
	}
}
