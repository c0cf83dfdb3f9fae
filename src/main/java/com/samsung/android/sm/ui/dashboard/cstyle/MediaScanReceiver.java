/*
 * When a media scan finishes, reads the available data bytes directly into the score manager's
 * free-storage field, and ignores other actions. ScoreStorageListener writes the same field from
 * storage statistics, so whichever write comes last wins.
 */
package com.samsung.android.sm.ui.dashboard.cstyle;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.secutil.Log;

import com.samsung.android.sm.common.CommonUtils;

class MediaScanReceiver extends BroadcastReceiver {

    private final OptimizationScoreManager scoreFragment;

    MediaScanReceiver(final OptimizationScoreManager scoreFragment) {
        this.scoreFragment = scoreFragment;
    }

    @Override public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.secV(OptimizationScoreManager.TAG, "onReceive of mStorageReceiver. Action is : " + action);
        if (action.equals(Intent.ACTION_MEDIA_SCANNER_FINISHED)) {
            scoreFragment.freeStorage = CommonUtils.getAvailableDataBytes();
        }
    }
}
