/*
 * Takes the storage-size result that the fragment requested and, while the host activity is
 * neither finishing nor destroyed, stores the available bytes and redraws the storage tile. The
 * reported total is not used, so the tile keeps the capacity read in initialize.
 */
package com.samsung.android.sm.ui.dashboard.cstyle;

import android.util.secutil.Log;

import com.samsung.android.sm.opt.storage.StorageSizeClient;

class StorageStatsListener implements StorageSizeClient.SizeListener {

    private final MainPagerFragment fragment;

    StorageStatsListener(final MainPagerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSizes(long totalStorage, long availableStorage) {
        if (!fragment.activity.isFinishing() && !fragment.activity.isDestroyed()) {
            Log.secV("SmartManagerMainPagerFragment", "Storage details available from stats");
            fragment.availableStorage = availableStorage;
            fragment.updateStorageInfo();
        }
    }
}
