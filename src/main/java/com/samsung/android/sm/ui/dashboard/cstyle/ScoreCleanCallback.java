/*
 * Relays clean-completion callbacks from CleanManager to the activity handler held by the shared
 * OptimizationScoreManager. Each callback logs its arguments and then, only if that handler is
 * non-null, posts a message with its own what code. The score gain travels in arg1 for RAM,
 * storage and dramatic cleans, while the simple clean posts a bare message.
 */
package com.samsung.android.sm.ui.dashboard.cstyle;

import android.os.Message;
import android.util.secutil.Log;

import com.samsung.android.sm.opt.scan.CleanManager;

class ScoreCleanCallback implements CleanManager.CleanCallback {

    /**
     * Shared manager whose activityHandler is read again on every callback, so a handler assigned
     * or cleared later is picked up without rebuilding this object.
     */
    final OptimizationScoreManager scoreManager;

    ScoreCleanCallback(OptimizationScoreManager scoreManager) {
        this.scoreManager = scoreManager;
    }

    @Override
    public void onRamCleanComplete2(int plusScore, long cleanRam, int extra) {
        Log.secI(OptimizationScoreManager.TAG, "C_SCORE, onRamCleanComplete() plusScore: " + plusScore + ", cleanRam: " + cleanRam);
        if(this.scoreManager.activityHandler != null) {
            // The cleaned RAM amount is only logged; the receiver gets just the score gain in
            // arg1.
            Message message = this.scoreManager.activityHandler.obtainMessage(1101);
            message.arg1 = plusScore;
            this.scoreManager.activityHandler.sendMessage(message);
        }

    }

    @Override
    public void onRomCleanComplete2(int plusScore, long cleanJunkSize) {
        Log.secI(OptimizationScoreManager.TAG, "C_SCORE, onRomCleanComplete() plusScore: " + plusScore + ", cleanJunkSize: " + cleanJunkSize);
        if(this.scoreManager.activityHandler != null) {
            // cleanJunkSize is only logged, as with the RAM callback; arg1 carries the score gain.
            Message message = this.scoreManager.activityHandler.obtainMessage(1102);
            message.arg1 = plusScore;
            this.scoreManager.activityHandler.sendMessage(message);
        }

    }

    @Override
    public void onDramaticCleanComplete2(int plusScore) {
        Log.secI(OptimizationScoreManager.TAG, "C_SCORE, onDramaticCleanComplete() plusScore: " + plusScore);
        if(this.scoreManager.activityHandler != null) {
            Message message = this.scoreManager.activityHandler.obtainMessage(1103);
            message.arg1 = plusScore;
            this.scoreManager.activityHandler.sendMessage(message);
        }

    }

    @Override
    public void onSimpleCleanComplete2() {
        Log.secI(OptimizationScoreManager.TAG, "C_SCORE, onSimpleCleanComplete()");
        if(this.scoreManager.activityHandler != null) {
            // No score accompanies this message, so arg1 is left unset and the receiver must not
            // read a gain from it.
            Message message = this.scoreManager.activityHandler.obtainMessage(1410);
            this.scoreManager.activityHandler.sendMessage(message);
        }

    }
}
