/*
 * Handler, bound to the looper of the thread that creates it, for the threat-listing fragment.
 * Message 1 carries a package name and the id of the sending thread; the package is kept only if
 * that id equals leaveAppsThreadId, and is then queued for display or, while pauseAndBeforeVisible
 * is true, only added to listedPackagesStatic. Message 2 tells the fragment the scan is complete,
 * and other codes are ignored.
 */
package com.samsung.android.sm.ui.security;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.samsung.android.sm.common.devicesecurity.SeatbeltLog;

class DetectingThreatHandler extends Handler {

    final DetectingThreatListFragment fragment;

    DetectingThreatHandler(final DetectingThreatListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                Bundle bundle = msg.getData();
                String One = bundle.getString("pkgname");
                Long threadid = Long.valueOf(bundle.getLong("threadid"));
                // A message from a thread that is no longer the current listing thread is dropped,
                // so a replaced thread cannot add packages.
                if (One != null && threadid.longValue() == DetectingThreatListFragment.leaveAppsThreadId) {
                    if (!this.fragment.pauseAndBeforeVisible) {
                        SeatbeltLog.logDebug(
                                "pauseAndBeforeVisible is false. will add pkg to queue."
                                        + One);
                        DetectingThreatListFragment.queuePackage(this.fragment, One);
                        break;
                    } else {
                        SeatbeltLog.logDebug(
                                "pauseAndBeforeVisible is true. will add pkg to mListedPackageStaticForCHN."
                                        + One);
                        DetectingThreatListFragment.listedPackagesStatic.add(One);
                        break;
                    }
                }
                break;
            case 2:
                this.fragment.onScanComplete();
                break;
        }
    }
}
