/*
 * Owned by the fragment's ScanMessageHandler. It adds threats to the fragment's list through
 * addThreatToListForCHN when the static isLocalCloudScanEnabled flag is set, and through
 * addThreatToList otherwise.
 */
package com.samsung.android.sm.ui.security;

class ThreatStateRunnable implements Runnable {

    final DetectingThreatListFragment.ScanMessageHandler owner;

    ThreatStateRunnable(final DetectingThreatListFragment.ScanMessageHandler owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (DetectingThreatListFragment.isLocalCloudScanEnabled) {
            this.owner.fragment.addThreatToListForCHN();
        } else {
            this.owner.fragment.addThreatToList();
        }
    }
}
