/*
 * Collects per-package size callbacks for UserFileCategoryFragment: each callback adds to
 * appsSize, logs the package and running total, and decrements pendingAppCount.
 */
package com.samsung.android.sm.ui.storage;

import android.os.Message;
import android.text.format.Formatter;
import android.util.secutil.Log;

import com.samsung.android.smcore.IPackageStatsObserverWrapper;

class AppSizeObserver implements
        IPackageStatsObserverWrapper.IPackageStatsObserverWrapperListener {
    final UserFileCategoryFragment owner;
    AppSizeObserver(UserFileCategoryFragment owner_) {
        owner = owner_;
    }

    @Override
    public void onFoundPackageSize(long packageSize) {
        owner.appsSize = owner.appsSize + packageSize;
        Log.secV(UserFileCategoryFragment.TAG, "size is " + Formatter.formatFileSize(owner.context, packageSize) + " Total size = "
                + Formatter.formatFileSize(owner.context, owner.appsSize));
        owner.pendingAppCount--;
        // When the count reaches zero the handler gets message 0x1000 to show the total; checking
        // <= 0 means any later callback posts the message again.
        if (owner.pendingAppCount <= 0) {
            Message msg = new Message();
            msg.what = 0x1000;
            owner.handler.sendMessage(msg);
        }
    }
}
