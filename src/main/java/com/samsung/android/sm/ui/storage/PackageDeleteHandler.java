/*
 * Handles one result message per package uninstall for the app detail fragment and counts down its
 * outstanding total. When the count reaches zero it refreshes, dismisses progress, and shows the
 * failure helper if any message carried code -2.
 */
package com.samsung.android.sm.ui.storage;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.secutil.Log;

import com.samsung.android.sm.opt.storage.JunkItem;
import com.samsung.android.sm.ui.dialog.UninstallFailureHelper;

class PackageDeleteHandler extends Handler {
    final AppFileDetailFragment fragment;

    PackageDeleteHandler(AppFileDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void dispatchMessage(Message message) {
        final JunkItem item = (JunkItem)message.obj;
        // Decremented for every message, whether it reports success or failure.
        --this.fragment.totalCount;
        switch(message.what) {
            // Code -2 sets the reload flag and then falls through to default, so it is also logged
            // as a failure.
            case -2:
                this.fragment.needsReload = true;
            default:
                Log.secD("TAG-SMART: SmartManager/AppFileDetailFragment", "pkg deletion failed for " + item.getLabel() + ". Error code = " + message.what);
                break;
            case 1:
                Log.secD("TAG-SMART: SmartManager/AppFileDetailFragment", "pkg deleted: " + item.getLabel());
                // On success the item is removed from the fragment's list and from the adapter.
                if(this.fragment.items != null) {
                    this.fragment.items.remove(item);
                }

                this.fragment.adapter.removeItem(item);
        }

        if(this.fragment.totalCount <= 0) {
            this.fragment.refreshRunnable.run();
            this.fragment.uninstallTask.dismissProgress();
            if(this.fragment.needsReload) {
                UninstallFailureHelper.onUninstallFailed(-2, (String)null, (Activity)this.fragment.context);
            }

            this.fragment.adapter.notifyDataSetChanged();
            // The empty view is shown only when select-all was checked and no -2 result occurred.
            if(this.fragment.selectAllCheckBox.isChecked() && !this.fragment.needsReload) {
                this.fragment.setControlsEnabled(false);
                this.fragment.showEmptyView();
            }
        }

    }
}
