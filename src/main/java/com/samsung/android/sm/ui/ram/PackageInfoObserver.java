/*
 * Listens for package update events and forwards only those that carry updated package info. Each
 * one becomes a message with what 8193 and the event data, sent to the fragment's legacyHandler,
 * so the handler does the work instead of this callback.
 */
package com.samsung.android.sm.ui.ram;

import android.os.Message;
import android.util.secutil.Log;

import com.samsung.android.sm.opt.taskmanager.CleanListener;
import com.samsung.android.sm.opt.taskmanager.PackageUpdateEvent;

/**
 * Package information observer.
 */
class PackageInfoObserver implements CleanListener {
    final RamFragment fragment;

    PackageInfoObserver(RamFragment context) {
        fragment = context;
    }

    @Override
    public void onUpdate(PackageUpdateEvent event) {
        // Other kinds of update events are ignored.
        if (event.isPackageInfoUpdated()) {
            Log.secV("RamFragment", "mPkgInfoObserver : onUpdate() - UPDATE_PACKAGE_INFO");
            Message msg = new Message();
            msg.what = 8193; // UPDATE_PACKAGE_INFO;
            msg.obj = event.getData();
            fragment.legacyHandler.sendMessage(msg);
        }
    }


}
