/*
 * Passes newly detected packages to the threat-listing fragment. In the URI path, index 1 names
 * the action and index 2 the package, so paths shorter than three segments are ignored. Behaviour
 * splits on the static isLocalCloudScanEnabled flag.
 */
package com.samsung.android.sm.ui.security;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

import com.samsung.android.sm.common.devicesecurity.SeatbeltLog;

class ThreatListContentObserver extends ContentObserver {

    final DetectingThreatListFragment fragment;

    ThreatListContentObserver(final DetectingThreatListFragment fragment, Handler handler) {
        super(handler);
        this.fragment = fragment;
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        // In this mode both insert and update are accepted, and packages already in
        // listedPackagesStatic are skipped. A new package is queued for display or, while
        // pauseAndBeforeVisible is true, only recorded as listed.
        if (DetectingThreatListFragment.isLocalCloudScanEnabled) {
            if (uri.getPathSegments().size() >= 3) {
                if (((String) uri.getPathSegments().get(1)).equals("insert")
                        || ((String) uri.getPathSegments().get(1)).equals("update")) {
                    String One = (String) uri.getPathSegments().get(2);
                    SeatbeltLog.logWarningMessage("QRS- uri.getPathSegments().get(1) : "
                            + (String) uri.getPathSegments().get(1));
                    SeatbeltLog.logWarningMessage("QRS-DetectingThreatListFragment::ContentObserver:"
                            + One);
                    if (DetectingThreatListFragment.listedPackagesStatic != null
                            && !DetectingThreatListFragment.listedPackagesStatic.contains(One)) {
                        if (!this.fragment.pauseAndBeforeVisible) {
                            DetectingThreatListFragment.queuePackage(this.fragment, One);
                            return;
                        } else {
                            DetectingThreatListFragment.listedPackagesStatic.add(One);
                            return;
                        }
                    }
                    return;
                }
                return;
            }
            return;
        }
        // Otherwise only insert is handled, and the package is queued without checking the listed
        // set, so the same package can be queued more than once.
        if (uri.getPathSegments().size() >= 3) {
            if (((String) uri.getPathSegments().get(1)).equals("insert")) {
                SeatbeltLog.logDebug("DetectingThreatListFragment::ContentObserver:"
                        + (String) uri.getPathSegments().get(2));
                DetectingThreatListFragment.queuePackage(this.fragment, (String) uri.getPathSegments().get(2));
            }
        }
    }
}
