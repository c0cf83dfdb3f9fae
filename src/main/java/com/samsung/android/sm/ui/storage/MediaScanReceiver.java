/*
 * Logs every broadcast it receives and acts only on ACTION_MEDIA_SCANNER_FINISHED, calling the
 * owning StorageFragment's refreshStorageSizes(false).
 */
package com.samsung.android.sm.ui.storage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.secutil.Log;

// Refreshes the storage sizes when the media scanner has finished scanning
class MediaScanReceiver extends BroadcastReceiver {
    final StorageFragment owner;
    MediaScanReceiver(StorageFragment owner_) {
        owner = owner_;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.secD(StorageFragment.TAG, "onReceive of mStorageReceiver. Action is : " + action);
        // The action is dereferenced directly, so intents delivered here must carry an action.
        if (action.equals(Intent.ACTION_MEDIA_SCANNER_FINISHED)) {
            owner.refreshStorageSizes(false);
        }
    }
}
