/*
 * Reloads the APK list on each media-scan broadcast, except the first one after the owner sets its
 * deleted flag.
 */
package com.samsung.android.sm.ui.storage.category;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Scans the APK files again after a media scan, unless the scan followed this list's own delete. */
class ApkMediaScanReceiver extends BroadcastReceiver {
    final AppFileDetailFragment owner;

    ApkMediaScanReceiver(AppFileDetailFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The flag is cleared as it is read, so only one broadcast after a delete is skipped.
        if (owner.deleted) {
            owner.deleted = false;
        } else {
            owner.startLoading();
        }
    }
}
