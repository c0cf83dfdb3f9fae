/*
 * Polls and reports scan progress in a loop. Every 300 ms it reads the fragment's scanned count,
 * caps it at installedAppCount and passes the count and total to
 * scanStateCallback.onScanProgressChanged. It returns only when the static stopped flag, set by
 * FlagSetRunnable under staticLock, is found true.
 */
package com.samsung.android.sm.ui.security;

import android.os.SystemClock;

import com.samsung.android.sm.common.devicesecurity.SeatbeltLog;

class RefreshPercentRunnable implements Runnable {

    final DetectingThreatListFragment fragment;

    RefreshPercentRunnable(final DetectingThreatListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // Starts at -10 so that the first count read differs from it and is logged.
        int lastPercent = -10;
        while (true) {
            synchronized (DetectingThreatListFragment.staticLock) {
                if (DetectingThreatListFragment.stopped) {
                    return;
                }
            }
            SystemClock.sleep(300);
            int count = this.fragment.countScanned();
            // A count of -1 is reported as 0, meaning nothing scanned yet.
            if (-1 == count) {
                count = 0;
            }
            if (count > this.fragment.installedAppCount) {
                SeatbeltLog.logWarningMessage(
                        "refershPercentRunnable. current > total, current = " + count + ", total = "
                                + this.fragment.installedAppCount);
                count = this.fragment.installedAppCount;
            }
            this.fragment.scanStateCallback.onScanProgressChanged(count, this.fragment.installedAppCount);
            // Progress is reported on every pass, but a line is logged only when the count
            // changes. For example, counts 3, 3, 4 give three reports and two log lines.
            if (lastPercent != count) {
                SeatbeltLog.logDebug(
                        "refershPercentRunnable. getCount(): " + count + ", total: "
                                + this.fragment.installedAppCount);
                lastPercent = count;
            }
        }
    }
}
