/*
 * Reacts to uninstall results on the given looper. Code 1 means success: it decrements the
 * fragment's pendingState, removes the power-consuming record, shows a toast for the matching
 * item, removes that item and refreshes the adapter. Any other code is passed, with the package
 * name, to UninstallFailureHelper.
 */
package com.samsung.android.sm.ui.applocking;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.secutil.Log;
import android.widget.Toast;

import com.samsung.android.sm.R;
import com.samsung.android.sm.base.SmartManagerUtils;
import com.samsung.android.sm.ui.dialog.UninstallFailureHelper;

class UninstallHandler extends Handler {
    final AppLockingFragment owner;

    UninstallHandler(AppLockingFragment fragment, Looper looper) {
        super(looper);
        owner = fragment;
    }

    @Override
    public void dispatchMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // pendingState counts removals that are still outstanding; with three packages,
                // header cleanup runs only after the third success.
                owner.pendingState--;
                SmartManagerUtils.deletePowerConsumingPackage(owner.context, (String) msg.obj);

                // If the package is not found in items, appIndex stays -1 and no item is
                // reported or removed.
                int appIndex = -1;
                for (AppLockingAdapter.AppItem appItem : owner.items) {
                    // msg.obj holds the package name, and the first item with that name is the one
                    // used.
                    if (appItem.packageName.equals(msg.obj.toString())) {
                        appIndex = owner.items.indexOf(appItem);
                        break;
                    }
                }

                if (appIndex >= 0) {
                    String app_name = owner.context.getString(R.string.app_uninstalled_noti_msg);
                    app_name = String.format(app_name, owner.items.get(appIndex).label);
                    Toast.makeText(owner.context, app_name, Toast.LENGTH_SHORT).show();

                    owner.items.remove(appIndex);
                }

                // Empty headers are removed only once every pending removal has been reported.
                if (owner.pendingState == 0)
                    owner.removeEmptyHeaders();

                owner.adapter.notifyDataSetChanged();
                Log.secV(AppLockingFragment.TAG, "uninstall success");
                break;
            default:
                UninstallFailureHelper.onUninstallFailed(msg.what, (String) msg.obj, owner.getActivity());
                break;
        }
    }
}
