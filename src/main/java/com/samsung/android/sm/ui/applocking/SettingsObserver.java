/*
 * Content observer that calls onSpcmDbChanged on the fragment for every change it is notified of,
 * running on the handler given at construction.
 */
package com.samsung.android.sm.ui.applocking;

import android.database.ContentObserver;
import android.os.Handler;

class SettingsObserver extends ContentObserver {
    final AppLockingFragment owner;

    SettingsObserver(AppLockingFragment fragment, Handler handler) {
        super(handler);
        owner = fragment;
    }

    @Override
    public void onChange(boolean selfChange) {
        owner.onSpcmDbChanged();
    }
}
