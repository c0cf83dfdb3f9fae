/*
 * Listens for storage broadcasts and logs every action it receives. Only when the media scanner
 * finishes does it ask the dashboard to recompute available storage.
 */
package com.samsung.android.sm.ui.dashboard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.secutil.Log;

class StorageReceiver extends BroadcastReceiver {
	final DashboardMainFragment dashboard;

	StorageReceiver(final DashboardMainFragment frag) {
		dashboard = frag;
	}

	@Override
	public void onReceive(final Context context, final Intent intent) {
		final String action = intent.getAction();
		Log.secV("SmartManagerDashBoardFragment",
				"onReceive of mStorageReceiver. Action is : " + action);

		if (action.equals(Intent.ACTION_MEDIA_SCANNER_FINISHED)) {
			dashboard.updateStorageAvailable();
		}
	}
}
