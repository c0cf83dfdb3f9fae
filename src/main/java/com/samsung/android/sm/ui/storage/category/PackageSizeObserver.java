/*
 * Receives a package's size, stores it as the code size of the AppUsageEntry this observer was
 * built for, and asks the owning fragment to redraw.
 */
package com.samsung.android.sm.ui.storage.category;

import android.os.Message;

import com.samsung.android.smcore.IPackageStatsObserverWrapper;
import com.samsung.android.sm.opt.storage.scan.AppUsageEntry;

class PackageSizeObserver implements IPackageStatsObserverWrapper.IPackageStatsObserverWrapperListener {
    final AppFileDetailFragment2 fragment;
    final AppUsageEntry item;

    PackageSizeObserver(AppFileDetailFragment2 fragment, AppUsageEntry item) {
        this.fragment = fragment;
        this.item = item;
    }

    @Override
    public void onFoundPackageSize(long size) {
        this.item.setCodeSize(size);
        Message msg1 = new Message();
        msg1.what = 4096;
        // The redraw request goes through the fragment's handler, so the UI work runs on that
        // handler's thread rather than on the caller's.
        this.fragment.refreshHandler.sendMessage(msg1);
    }
}
