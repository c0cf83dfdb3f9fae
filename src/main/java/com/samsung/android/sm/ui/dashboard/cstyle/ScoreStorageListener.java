/*
 * Receives storage figures from the size client and keeps only the available bytes as the score
 * manager's free storage. The total is not used, and no view is redrawn.
 */
package com.samsung.android.sm.ui.dashboard.cstyle;

import android.util.secutil.Log;

import com.samsung.android.sm.opt.storage.StorageSizeClient;

class ScoreStorageListener implements StorageSizeClient.SizeListener {

    private final OptimizationScoreManager scoreFragment;

    ScoreStorageListener(final OptimizationScoreManager scoreFragment) {
        this.scoreFragment = scoreFragment;
    }

    @Override
    public void onSizes(long totalStorage, long availableStorage) {
        Log.secV(OptimizationScoreManager.TAG, "Storage details available from stats");
        scoreFragment.freeStorage = availableStorage;
    }
}
