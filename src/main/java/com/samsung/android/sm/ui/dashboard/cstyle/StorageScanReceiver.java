/*
 * After each media-scanner-finished broadcast, calls the fragment's refreshStorageAvailable, which
 * re-reads free bytes and redraws the storage tile. The fragment registers this receiver in
 * initialize and again on resume, and unregisters it on pause and detach.
 */
package com.samsung.android.sm.ui.dashboard.cstyle;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.secutil.Log;

class StorageScanReceiver extends BroadcastReceiver {

    private final MainPagerFragment fragment;

    StorageScanReceiver(final MainPagerFragment fragment) {
        this.fragment = fragment;
    }

    @Override public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.secV("SmartManagerMainPagerFragment", "onReceive of mStorageReceiver. Action is : " + action);
        if (action.equals(Intent.ACTION_MEDIA_SCANNER_FINISHED)) {
            fragment.refreshStorageAvailable();
        }
    }
}
