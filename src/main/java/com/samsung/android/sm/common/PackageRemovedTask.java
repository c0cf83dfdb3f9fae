/*
 * Clears per-package records after an app is uninstalled. The receiver runs it on a new thread for
 * each package-removed broadcast. Nothing is deleted when the removal is part of a replace, so an
 * update keeps the app's stored entries.
 */
package com.samsung.android.sm.common;

import android.content.Context;

import com.samsung.android.sm.base.AppFreezerDb;
import com.samsung.android.sm.base.SmDbManager;
import com.samsung.android.sm.base.SmartManagerUtils;

class PackageRemovedTask implements Runnable {
    final String packageName;
    final SmartManagerReceiver receiver;
    final boolean replacing;
    final Context context;

    PackageRemovedTask(
            SmartManagerReceiver receiver,
            boolean replacing,
            Context context,
            String packageName) {
        this.receiver = receiver;
        this.replacing = replacing;
        this.context = context;
        this.packageName = packageName;
    }

    @Override
    public void run() {
        if (!this.replacing) {
            // App freezer rows are deleted only when hasLpcVersion() returns false.
            if (!SmartManagerUtils.hasLpcVersion()) {
                AppFreezerDb.deleteAppFreezerData(this.context, this.packageName);
            }
            SmDbManager.deleteCrashInfo(this.context, this.packageName);
            // The same package is removed from three excluded-package lists, one for each type
            // code.
            SmDbManager.deleteExcludedPackage(this.context.getContentResolver(),
                    20, this.packageName);
            SmDbManager.deleteExcludedPackage(this.context.getContentResolver(),
                    1, this.packageName);
            SmDbManager.deleteExcludedPackage(this.context.getContentResolver(),
                    21, this.packageName);
            // Runs last so the badge is recomputed after all deletions.
            CommonUtils.updateDashboardBadge(this.context.getApplicationContext());
        }
    }
}
