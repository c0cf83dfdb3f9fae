/*
 * Passes the result of each scan type from the scanning engine to the score manager's activity
 * handler. Each completion callback logs its result and, when the handler exists, sends a message
 * whose what code identifies the scan and whose arg1 carries the reported state. The handler
 * decides what the state means. The RAM and storage-junk callbacks also store their counts on the
 * score manager before messaging, so the values are set before the handler processes the message.
 * App usage differs: it posts one delayed message only when no long-unused apps are reported.
 */
package com.samsung.android.sm.ui.dashboard.cstyle;

import android.os.Message;
import android.util.secutil.Log;

import com.samsung.android.sm.opt.scan.CleanManager;

import java.util.ArrayList;

/**
 * listener and callback of each scanning
 */
class ScanResultListener implements CleanManager.QuickCleanCallback {

    private final OptimizationScoreManager scoreFragment;

    ScanResultListener(final OptimizationScoreManager scoreFragment) {
        this.scoreFragment = scoreFragment;
    }

    @Override public void onRamScanComplete(int state, int processCount) {
        Log.secI(OptimizationScoreManager.TAG, "onRamScanComplete() score: " + state + ", runningAppSize: " + processCount);
        // A zero or negative process count is stored as 0, so -1 becomes 0.
        scoreFragment.appCount = processCount > 0 ? processCount : 0;
        // With no handler the message is dropped, but appCount has already been updated.
        if (scoreFragment.activityHandler != null) {
            Message msg = scoreFragment.activityHandler
                .obtainMessage(1010);
            // obtainMessage takes a message from the pool already targeted at this handler, and
            // arg1 carries the state unchanged.
            msg.arg1 = state;
            scoreFragment.activityHandler.sendMessage(msg);
        }
    }

    @Override public void onRomScanComplete(int state, long junkSize) {
        Log.secI(OptimizationScoreManager.TAG, "onRomScanComplete() score: " + state + ", JunkSize: " + junkSize);
        // The junk size is stored as given and before sending, so it is in place by the time the
        // handler reads it.
        scoreFragment.romCleanSize = junkSize;
        if (scoreFragment.activityHandler != null) {
            Message msg =
                scoreFragment.activityHandler.obtainMessage(1011);
            msg.arg1 = state;
            scoreFragment.activityHandler.sendMessage(msg);
        }
    }

    @Override public void onHarassmentScanComplete(int state) {
        // The harassment, battery, rogue, security, dramatic, auto-run and app-lock callbacks
        // follow the same pattern and differ only in their what code.
        Log.secI(OptimizationScoreManager.TAG, "onHarassmentScanComplete() score: " + state);
        if (scoreFragment.activityHandler != null) {
            Message msg = scoreFragment.activityHandler
                .obtainMessage(1012);
            msg.arg1 = state;
            scoreFragment.activityHandler.sendMessage(msg);
        }
    }

    @Override public void onBatteryScanComplete(int state) {
        Log.secI(OptimizationScoreManager.TAG, "onBatteryScanComplete() score: " + state);
        if (scoreFragment.activityHandler != null) {
            Message msg = scoreFragment.activityHandler
                .obtainMessage(1013);
            msg.arg1 = state;
            scoreFragment.activityHandler.sendMessage(msg);
        }
    }

    @Override public void onRogueScanComplete(int state) {
        Log.secI(OptimizationScoreManager.TAG, "onRogueScanComplete() score: " + state);
        if (scoreFragment.activityHandler != null) {
            Message msg =
                scoreFragment.activityHandler.obtainMessage(1014);
            msg.arg1 = state;
            scoreFragment.activityHandler.sendMessage(msg);
        }
    }

    @Override
    public void onSecurityScanComplete(int state, ArrayList<String> detectedFiles, boolean isQuickScan) {
        Log.secI(OptimizationScoreManager.TAG, "onSecurityScanComplete() score: " + state);
        if (scoreFragment.activityHandler != null) {
            Message msg =
                scoreFragment.activityHandler.obtainMessage(1015);
            msg.arg1 = state;
            scoreFragment.activityHandler.sendMessage(msg);
        }
    }

    @Override public void onDramaticScanComplete(int state) {
        Log.secI(OptimizationScoreManager.TAG, "onDramaticScanComplete() score: " + state);
        if (scoreFragment.activityHandler != null) {
            Message msg = scoreFragment.activityHandler
                .obtainMessage(1016);
            msg.arg1 = state;
            scoreFragment.activityHandler.sendMessage(msg);
        }
    }

    @Override public void onAutoRunScanComplete(int state) {
        Log.secI(OptimizationScoreManager.TAG, "onAutoRunScanComplete() score: " + state);
        if (scoreFragment.activityHandler != null) {
            Message msg = scoreFragment.activityHandler
                .obtainMessage(1017);
            msg.arg1 = state;
            scoreFragment.activityHandler.sendMessage(msg);
        }
    }

    @Override public void onAppLockScanComplete(int state) {
        Log.secI(OptimizationScoreManager.TAG, "onAppLockScanComplete() score: " + state);
        if (scoreFragment.activityHandler != null) {
            Message msg = scoreFragment.activityHandler
                .obtainMessage(1018);
            msg.arg1 = state;
            scoreFragment.activityHandler.sendMessage(msg);
        }
    }

    @Override public void onAppUsageScanComplete(int appCount) {
        Log.secI(OptimizationScoreManager.TAG, "onAppUsageScanComplete(), over 1 month apps count: " + appCount);
        // Only a count of zero or less sends anything: a fixed message with arg1 of 103, delayed
        // by 300 ms. A positive count is only logged.
        if (appCount <= 0) {
            Message msg = scoreFragment.activityHandler
                .obtainMessage(1304);
            msg.arg1 = 103;
            scoreFragment.activityHandler.sendMessageDelayed(msg, 300);
        }
    }

    @Override public void onSimpleScanComplete(int state) {
        Log.secD(OptimizationScoreManager.TAG, "C_SCORE, onSimpleScanComplete() - scanType: " + state);
        // The value sent in arg1 here is the one the log line labels as the scan type.
        if (scoreFragment.activityHandler != null) {
            Message msg = scoreFragment.activityHandler
                .obtainMessage(1100);
            msg.arg1 = state;
            scoreFragment.activityHandler.sendMessage(msg);
        }
    }
}
