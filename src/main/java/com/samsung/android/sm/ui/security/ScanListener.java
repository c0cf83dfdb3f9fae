/*
 * Callbacks that ScanController calls from handleMessage and from its ServiceConnection methods,
 * all on the main thread; ScanController itself never calls onPackageStateChanged or
 * onListTypeChanged.
 */
package com.samsung.android.sm.ui.security;

import com.samsung.android.sm.common.security.ParcelableAmScanResult;

import java.util.ArrayList;

/**
 * What a ScanController reports to its user: the scan service's connection and the scan's start,
 * status, cancel and end.
 */
public interface ScanListener {
    void onPackageStateChanged(boolean applying, boolean uninstalling);

    void onServiceConnected();

    void onServiceDisconnected();

    void onScanStarted();

    /** status is the engine's: 1 while scanning. */
    void onScanProgress(int resultCount, int progress, int status, ArrayList<ParcelableAmScanResult> result);

    void onListTypeChanged(int listType);

    void onScanCanceled();

    void onScanCompleted();
}
