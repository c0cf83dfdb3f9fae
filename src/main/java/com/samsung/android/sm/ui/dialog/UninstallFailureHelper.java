/*
 * Handles a failed uninstall result: code -2 shows AdminPolicyDialog on the given activity, and
 * any other code is only logged.
 */
package com.samsung.android.sm.ui.dialog;

import android.app.Activity;
import android.util.secutil.Log;

public class UninstallFailureHelper {

    private static final String TAG = UninstallFailureHelper.class.getSimpleName();

    public static void onUninstallFailed(int result, String pkgName, Activity activity) {
        // -2: deletion blocked by device policy
        if(result == -2) {
            // show a dialog explaining the admin policy failure
            Log.secV(TAG, pkgName  + " uninstall failed due to admin policy");
            try {
                AdminPolicyDialog dialog = new AdminPolicyDialog();
                // If showing the fragment throws an IllegalStateException, for example when the
                // activity's state is already saved, the trace is printed and the dialog is
                // skipped.
                dialog.show(activity.getFragmentManager(), null);
            } catch(IllegalStateException e) {
                e.printStackTrace();
            }
        } else {
            Log.secV(TAG, pkgName + " uninstall failed. Result = " + result);
        }
    }
}
