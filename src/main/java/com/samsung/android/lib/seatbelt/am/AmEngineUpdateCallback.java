package com.samsung.android.lib.seatbelt.am;

/**
 * The callback of the engine information update.
 */
public interface AmEngineUpdateCallback {
    /**
     * Exactly one of onError, onCanceled or onCompleted ends an update.
     */
    public void onProgress(int current, int total);
    public void onError(int errorCode);
    public void onCanceled();
    /**
     * oldInfo holds the versions read at open. newInfo is read after the update.
     */
    public void onCompleted(AmEngineInfo oldInfo, AmEngineInfo newInfo);
}
