/*
 * Confirms and runs the uninstall of the packages named in the intent, showing the message from
 * uninstall_dialog_msg. uninstallPackages starts one deletion per package and passes each one the
 * shared UninstallResultHandler. The handler receives each result and counts it down in
 * pendingCount. After the last result, it shows a summary toast and then either shows the admin
 * policy dialog or finishes the activity.
 */
package com.samsung.android.sm.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.secutil.Log;

import com.samsung.android.sm.R;
import com.samsung.android.sm.base.SmartManagerUtils;
import com.samsung.android.sm.common.CommonUtils;
import com.samsung.android.sm.ui.base.DialogActivity;

public class UninstallDialogActivity extends DialogActivity {

    Context context;
    private String[] problematicPackages;
    /**
     * The number of packages still waiting for a result; uninstallPackages raises it and the
     * handler lowers it.
     */
    int pendingCount;
    int uninstalledCount;
    boolean hasAdminPolicyFailure;

    /**
     * The handler is created on the thread that builds the activity, so deletion results are
     * handled on that thread one at a time.
     */
    private Handler handler = new UninstallResultHandler(this);
    static final String TAG = UninstallDialogActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;

        String content = null;
        Intent intent = getIntent();
        if (intent != null) {
            content = intent.getStringExtra("uninstall_dialog_msg");
            problematicPackages = getProblematicPackages(intent);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.app_uninstall_title)
                .setMessage(content)
                .setCancelable(false)
                .setNegativeButton(R.string.cancel, new UninstallNegativeListener(this))
                .setPositiveButton(R.string.app_uninstall, new UninstallPositiveListener(this));

        final AlertDialog dialog = builder.create();
        dialog.show();
    }

    public void uninstallPackages() {

        // The counters and the policy flag are reset on each call, so a new run starts from zero.
        uninstalledCount = pendingCount = 0;
        hasAdminPolicyFailure = false;

        if (problematicPackages != null && problematicPackages.length > 0) {
            for(String pkg : problematicPackages) {
                // Counting before each deletion starts means pendingCount reaches the full total
                // before the handler can process any result, because the handler runs on this same
                // thread.
                ++pendingCount;
                CommonUtils.deletePackage(context, handler, pkg, pkg);
            }
            // This runs after all deletions have been requested, not after they have finished.
            SmartManagerUtils.deletePowerConsumingPackages(context, problematicPackages);
        } else {
            Log.secE(TAG, "No packages to Uninstall");
        }
    }

    public String[] getProblematicPackages(Intent i) {
        return i.getStringArrayExtra("problematic_packages");
    }
}
