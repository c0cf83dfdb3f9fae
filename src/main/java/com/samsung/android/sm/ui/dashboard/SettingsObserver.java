/*
 * Observes a content source and asks the fragment to rerun its storage update, without animation,
 * on every change.
 */
package com.samsung.android.sm.ui.dashboard;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

class SettingsObserver extends ContentObserver {
    final DashboardMainFragment fragment;

    SettingsObserver(final DashboardMainFragment fragment, final Handler handler) {
        super(handler);
        this.fragment = fragment;
    }

    @Override
    public void onChange(final boolean selfChange, final Uri uri) {
        // The changed Uri is ignored, so any notification triggers the same full update.
        fragment.runStorageUpdate(false);
    }
}
