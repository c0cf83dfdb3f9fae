/*
 * Keeps the security information fragment in step with changes to threat data, and ignores changes
 * until the fragment's view has been created.
 */
package com.samsung.android.sm.ui.security;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

class SecurityInfoThreatObserver extends ContentObserver {

    final SecurityInformationFragment fragment;

    SecurityInfoThreatObserver(final SecurityInformationFragment fragment, Handler handler) {
        super(handler);
        this.fragment = fragment;
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        if (!this.fragment.isViewCreated) {
            return;
        }
        SeatbeltLog.logDebug(
                "SecurityInformationFragment>registerThreatObserver>ContentObserver>onChange");
        // A URI with more than three path segments names one package at index 2. If index 1 is
        // "delete" the package is removed from threatController, and any other verb adds it.
        // Shorter URIs refresh the whole threat summary instead; for example, the path
        // a/delete/p/x removes p.
        if (uri.getPathSegments().size() > 3) {
            if (((String) uri.getPathSegments().get(1)).equals("delete")) {
                this.fragment.threatController.removePackage((String) uri.getPathSegments().get(2));
            } else {
                this.fragment.threatController.addPackage((String) uri.getPathSegments().get(2));
            }
        } else {
            this.fragment.updateThreatSummary();
        }
        // Runs for every handled change, then smoothly scrolls to the bottom of the view.
        this.fragment.updateStatusSummary();
        this.fragment.scrollView.smoothScrollTo(0, this.fragment.scrollView.getBottom());
    }
}
