/*
 * Runs the fragment's app-locking refresh whenever observed content changes, on the thread of the
 * Handler passed in; selfChange is ignored.
 */
package com.samsung.android.sm.ui.dashboard;

import android.database.ContentObserver;
import android.os.Handler;

class DashboardContentObserver extends ContentObserver {
    final DashboardMainFragment fragment;

    DashboardContentObserver(DashboardMainFragment fragment, Handler handler) {
        super(handler);
        this.fragment = fragment;
    }

    public void onChange(boolean selfChange) {
        this.fragment.refreshAppLocking();
    }
}
