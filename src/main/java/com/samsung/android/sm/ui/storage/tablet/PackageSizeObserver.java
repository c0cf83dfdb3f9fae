/*
 * Gathers the app sizes for the category screen into the owner's running total and counts down the
 * apps still pending.
 */
package com.samsung.android.sm.ui.storage.tablet;

import com.samsung.android.smcore.IPackageStatsObserverWrapper;

/** Adds one app's size to the total; the last one asks the handler to show it. */
class PackageSizeObserver implements IPackageStatsObserverWrapper.IPackageStatsObserverWrapperListener {
    final UserFileCategoryFragment owner;

    PackageSizeObserver(UserFileCategoryFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onFoundPackageSize(long packageSize) {
        owner.appSizeTotal += packageSize;
        // appCount must hold the number of pending apps before the requests start; the result that
        // brings it to zero or below sends the message.
        if (--owner.appCount <= 0) {
            owner.handler.sendEmptyMessage(4096);
        }
    }
}
