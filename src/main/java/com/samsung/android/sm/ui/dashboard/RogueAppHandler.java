/*
 * Handles uninstall results for the rogue app dialog on a given looper. What 1 shows a success
 * toast and drops the app's rows, finishing the activity once nothing is left to show. Any other
 * what value is treated as a failure code and passed to UninstallFailureHelper. In both cases
 * msg.obj must be an AppInfoPair.
 */
package com.samsung.android.sm.ui.dashboard;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.secutil.Log;
import android.widget.Toast;

import com.samsung.android.sm.R;
import com.samsung.android.sm.ui.dialog.UninstallFailureHelper;

class RogueAppHandler extends Handler {
    final RogueAppListDialogActivity activity;

    RogueAppHandler(RogueAppListDialogActivity activity, Looper looper) {
        super(looper);
        this.activity = activity;
    }

    @Override
    public void dispatchMessage(Message msg) {
        switch (msg.what) {
            case 1: {
                String uninstallSuccessMsg = String.format(
                        activity.context.getString(R.string.app_uninstalled_noti_msg),
                        ((RogueAppListDialogActivity.AppInfoPair) msg.obj).getAppName());
                Toast.makeText(activity.context, uninstallSuccessMsg, Toast.LENGTH_SHORT).show();
                Log.secV("SM_RogueAppActivity", " uninstall success");
                String pkgName = ((RogueAppListDialogActivity.AppInfoPair) msg.obj).getPackageName();
                // Only when rows for the package were actually removed does the list change. A
                // true result from pruneHeaders closes the dialog, and otherwise the adapter
                // redraws.
                if (activity.adapter.removeEntriesFor(pkgName)) {
                    if (activity.adapter.pruneHeaders()) {
                        activity.finish();
                    } else {
                        activity.adapter.notifyDataSetChanged();
                    }
                }
            }
            break;

            default: {
                // The what value itself is handed on as the failure code, together with the app
                // name. The context is cast to Activity for the helper.
                UninstallFailureHelper.onUninstallFailed(msg.what,
                        ((RogueAppListDialogActivity.AppInfoPair) msg.obj).getAppName(),
                        (Activity) activity.context);
            }
            break;
        }
    }
}
