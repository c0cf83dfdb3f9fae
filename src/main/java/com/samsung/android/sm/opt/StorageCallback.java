/*
 * Receives the storage cleaning result: marks progress bit 2 at once and delivers onStorageCleaned
 * 400 ms later through timeoutHandler.
 */
package com.samsung.android.sm.opt;

import android.util.secutil.Log;

import com.samsung.android.sm.opt.storage.JunkScanner;

class StorageCallback implements JunkScanner.CleanListener {
    final SmartOptimizer owner;

    StorageCallback(SmartOptimizer optimizer) {
        this.owner = optimizer;
    }

    @Override
    public void onScanComplete(long cleaned, boolean finished) {
        //not watch.
    }

    @Override
    public void onCleanComplete(long cleaned) {
        Log.secV(SmartOptimizer.TAG, "Storage cleaning finished. Cleaned " + cleaned);
        if (2 != (owner.progress & 2)) {
            owner.progress |= 2;
            // Because checkFinished runs before the delayed result, onFinished can reach the
            // listener before onStorageCleaned does.
            owner.timeoutHandler.postDelayed(new StorageResultRunnable(this,cleaned), 400L);
            owner.storageTask = null;
            owner.checkFinished();
        }
    }
}
