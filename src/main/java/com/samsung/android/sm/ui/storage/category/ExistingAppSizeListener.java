/*
 * Writes a newly measured total size into an entry already in the list, then sends message 4096 so
 * that RefreshHandler resets the adapter's items and counters on its own looper.
 */
package com.samsung.android.sm.ui.storage.category;

import android.os.Message;

import com.samsung.android.sm.opt.storage.scan.AppEntry;
import com.samsung.android.smcore.IPackageStatsObserverWrapper;

class ExistingAppSizeListener implements IPackageStatsObserverWrapper.IPackageStatsObserverWrapperListener {
    final AppFileDetailFragment fragment;
    final AppEntry entry;

    ExistingAppSizeListener(AppFileDetailFragment fragment, AppEntry entry) {
        this.fragment = fragment;
        this.entry = entry;
    }

    @Override
    public void onFoundPackageSize(long totalSize) {
        this.entry.setSize(totalSize);
        Message msg = new Message();
        msg.what = 4096;
        this.fragment.refreshHandler.sendMessage(msg);
    }
}
