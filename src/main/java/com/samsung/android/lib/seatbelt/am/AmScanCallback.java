package com.samsung.android.lib.seatbelt.am;

/**
 * The callback of a scan process, required for asynchronous scan actions.
 */
public interface AmScanCallback {
    /**
     * Exactly one of onError, onCanceled or onCompleted ends a scan. Exceptions thrown here are
     * swallowed by the engine.
     */
    void onFileScanned(String path);
    void onDetected(AmScanResult result);
    void onError(int errorCode);
    void onCanceled();
    void onCompleted();
}
