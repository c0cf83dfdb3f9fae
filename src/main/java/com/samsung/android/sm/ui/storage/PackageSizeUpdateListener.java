/*
 * Stores a newly measured package size on an existing JunkItem and sends the fragment's update
 * handler a message with what set to 4096 so the list redraws.
 */
package com.samsung.android.sm.ui.storage;

import android.os.Message;

import com.samsung.android.sm.opt.storage.JunkItem;
import com.samsung.android.smcore.IPackageStatsObserverWrapper;

class PackageSizeUpdateListener implements IPackageStatsObserverWrapper.IPackageStatsObserverWrapperListener {
    final AppFileDetailFragment fragment;
    final JunkItem item;

    PackageSizeUpdateListener(AppFileDetailFragment fragment, JunkItem item) {
        this.fragment = fragment;
        this.item = item;
    }

    @Override
    public void onFoundPackageSize(long totalSize) {
        // The item is changed in place; nothing is added to the list.
        this.item.setSize(totalSize);
        Message msg = new Message();
        msg.what = 4096;
        fragment.updateHandler.sendMessage(msg);
    }
}
