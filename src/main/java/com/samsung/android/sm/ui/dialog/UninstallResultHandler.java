/*
 * Receives one message per uninstall result for UninstallDialogActivity, with the package name in
 * obj and the result code in what, and updates the activity's counters. After the last pending
 * result it shows a summary toast. It then either shows the admin policy dialog or finishes the
 * activity.
 */
package com.samsung.android.sm.ui.dialog;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.secutil.Log;
import android.widget.Toast;

import com.samsung.android.sm.R;

class UninstallResultHandler extends Handler {

    final UninstallDialogActivity activity;

    UninstallResultHandler(UninstallDialogActivity activ) {
        activity = activ;
    }

    @Override
    public void handleMessage(Message msg) {

        String packageName = (String)msg.obj;
        // Every message counts down one pending package, whatever its code.
        --activity.pendingCount;

        switch(msg.what) {
            // deletion succeeded
            case 1:
                ++activity.uninstalledCount;
                break;
            // deletion blocked by device policy
            case -2:
                activity.hasAdminPolicyFailure = true;
            // Code -2 falls through to this case, so policy failures are logged as well.
            default:
                Log.secD(UninstallDialogActivity.TAG,"pkg deletion failed for " + packageName + ". Error code = " + msg.what);
        }

        // For example, three packages where two succeed and one returns -2 end with
        // uninstalledCount at 2. That run shows the plural toast with 2 and then the policy
        // dialog, instead of finishing.
        if(activity.pendingCount <= 0) {
            String toastMsg = null;
            if (activity.uninstalledCount > 1) {
                toastMsg = String.format(activity.context.getString(R.string.uninstall_apps_message), activity.uninstalledCount);
            } else if (activity.uninstalledCount == 1) {
                toastMsg = activity.context.getString(R.string.uninstall_app_message);
            } else {
                toastMsg = activity.context.getString(R.string.uninstall_no_app_message);
            }

            // The toast appears for every completed run, including one where nothing was removed.
            // activity.context is the activity itself, set in its onCreate, so the cast to
            // Activity below holds.
            Toast.makeText(activity.context, toastMsg, Toast.LENGTH_SHORT).show();
            // check whether failure was due to admin policy
            if(activity.hasAdminPolicyFailure) {
                // show a dialog explaining the admin policy failure; the activity closes with it
                UninstallFailureHelper.onUninstallFailed(-2, null, (Activity)activity.context);
            } else {
                activity.finish();
            }
        }
    }
}
