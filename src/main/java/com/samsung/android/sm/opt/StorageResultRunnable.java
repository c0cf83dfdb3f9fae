/*
 * Delivers a delayed storage result on timeoutHandler's thread and checks completion again; if the
 * first check already reset progress to 0, this check matches neither 5 nor 7 and fires nothing.
 */
package com.samsung.android.sm.opt;

class  StorageResultRunnable implements Runnable {
    final StorageCallback callback;
    final long cleaned;
    StorageResultRunnable(StorageCallback callback, long cleaned) {
        this.callback = callback;
        this.cleaned = cleaned;
    }
    @Override
    public void run() {
        if (null != callback.owner.listener) {
            callback.owner.listener.onStorageCleaned(cleaned);
            callback.owner.storageTask = null;
            callback.owner.checkFinished();
        }
    }
}
