/*
 * Receives storage totals from the size client and stores the free byte count on the fragment. It
 * redraws the storage view only when the fragment is waiting for these figures.
 */
package com.samsung.android.sm.ui.dashboard;

import android.util.secutil.Log;

import com.samsung.android.sm.opt.storage.StorageSizeClient;

class StorageStatsListener implements StorageSizeClient.SizeListener {
    final DashboardMainFragment fragment;

    StorageStatsListener(final DashboardMainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSizes(final long totalbytes, final long freebytes) {
        // Results that arrive after the activity starts finishing are dropped, so no views of a
        // dying activity are touched.
        if (fragment.activity.isFinishing() || fragment.activity.isDestroyed()) {
            return;
        }
        Log.secV("SmartManagerDashBoardFragment", "Storage details available from stats");
        fragment.storageAvailable = freebytes;
        if (fragment.storageStatsPending) {
            // The animation choice comes from the fragment's stored flag, not from this callback.
            fragment.updateStorageView(fragment.storageAnimated);
        }
    }
}
