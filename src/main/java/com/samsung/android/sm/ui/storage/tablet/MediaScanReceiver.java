/*
 * Receives media scanner broadcasts for the category fragment and, once a scan has finished, has
 * it recount every category size so the list shows the sizes found by that scan.
 */
package com.samsung.android.sm.ui.storage.tablet;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.secutil.Log;

class MediaScanReceiver extends BroadcastReceiver {
    final UserFileCategoryFragment owner;

    MediaScanReceiver(UserFileCategoryFragment userFileCategoryFragment) {
        owner = userFileCategoryFragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.secV(UserFileCategoryFragment.TAG, "onReceive of mMediaStoreReceiver. Action is : " + action);
        // Only the scan-finished action starts a recount; other actions are just logged.
        if (action.equals(Intent.ACTION_MEDIA_SCANNER_FINISHED)) {
            owner.startAllSizeTasks();
        }
    }
}
