/*
 * Handles one package-deletion result per message: code 1 removes the entry from the adapter, any
 * other code is logged, and -2 also marks the round as failed. Each message decrements
 * pendingDeleteCount. At zero or below, the handler refreshes the counters and dismisses
 * deleteTask's progress. It then shows one failure notice if any result failed, and shows the
 * empty view when select-all was on and nothing failed.
 */
package com.samsung.android.sm.ui.storage.category;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.secutil.Log;

import com.samsung.android.sm.opt.storage.scan.AppEntry;
import com.samsung.android.sm.ui.dialog.UninstallFailureHelper;

class DeleteResultHandler extends Handler {
    final AppFileDetailFragment fragment;

    DeleteResultHandler(AppFileDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void dispatchMessage(Message msg) {
        AppEntry app = (AppEntry) msg.obj;
        this.fragment.pendingDeleteCount--;
        switch (msg.what) {
            // No break: -2 records the failure and then also logs it like any other error code.
            case -2:
                this.fragment.deleteFailed = true;
            default:
                Log.secD("TAG-SMART: SmartManager/AppFileDetailFragment", "pkg deletion failed for " + app.getPackageName() + ". Error code = " + msg.what);
                break;
            case 1:
                Log.secD("TAG-SMART: SmartManager/AppFileDetailFragment", "pkg deleted: " + app.getPackageName());
                this.fragment.adapter.removeItem(app);
                break;
        }
        if (this.fragment.pendingDeleteCount <= 0) {
            this.fragment.updateRunnable.run();
            this.fragment.deleteTask.dismissProgress();
            if (this.fragment.deleteFailed) {
                UninstallFailureHelper.onUninstallFailed(-2, null, (Activity) this.fragment.context);
            }
            this.fragment.adapter.notifyDataSetChanged();
            if (this.fragment.selectAllCheckBox.isChecked() && !this.fragment.deleteFailed) {
                this.fragment.setSelectionEnabled(false);
                this.fragment.showEmptyView();
            }
        }
    }
}
