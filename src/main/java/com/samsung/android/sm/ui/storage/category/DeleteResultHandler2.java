/*
 * Handles one result message per package deletion started by uninstallSelected, each carrying its
 * AppUsageEntry in obj. Every message counts down the fragment's mnPendingCount. Code 1 removes
 * the entry from both the list and the adapter, code -2 marks a failure, and other codes are only
 * logged. When the count reaches zero, the selection is refreshed, the uninstall progress is
 * dismissed, and the failure notice is shown once.
 */
package com.samsung.android.sm.ui.storage.category;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.secutil.Log;

import com.samsung.android.sm.opt.storage.scan.AppUsageEntry;
import com.samsung.android.sm.ui.dialog.UninstallFailureHelper;

class DeleteResultHandler2 extends Handler {
    final AppFileDetailFragment2 f;

    DeleteResultHandler2(AppFileDetailFragment2 fragment) {
        this.f = fragment;
    }

    @Override
    public void dispatchMessage(Message msg) {
        AppUsageEntry appUsageEntry = (AppUsageEntry) msg.obj;
        f.mnPendingCount--;
        switch (msg.what) {
            case 1:
                Log.secD("TAG-SMART: SmartManager/AppFileDetailFragment", "pkg deleted: " + appUsageEntry.getPackageName());
                if (f.items != null) {
                    f.items.remove(appUsageEntry);
                }
                f.adapter2.removeItem(appUsageEntry);
                break;
            // -2 falls through to the default branch, so it is logged as well.
            case -2:
                f.mbDeleteFailed = true;
            default:
                Log.secD("TAG-SMART: SmartManager/AppFileDetailFragment", "pkg deletion failed for " + appUsageEntry.getPackageName() + ". Error code = " + msg.what);
                break;
        }
        // Using <= 0 lets the last result finish the batch; mUninstallTask must be set by then.
        if (f.mnPendingCount <= 0) {
            f.refreshCallback.run();
            f.mUninstallTask.dismissProgress();
            if (f.mbDeleteFailed) {
                UninstallFailureHelper.onUninstallFailed(-2, null, (Activity) f.context);
            }
            f.adapter2.notifyDataSetChanged();
            if (f.selectAllCheckBox.isChecked() && !f.mbDeleteFailed) {
                f.setContentEnabled(false);
                f.showEmptyView();
            }
        }
    }
}
