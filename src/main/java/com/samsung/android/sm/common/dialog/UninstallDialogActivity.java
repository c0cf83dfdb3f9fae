/*
 * Shows a confirmation dialog built from the launching intent, with its message taken from
 * "uninstall_dialog_msg" and a package list from "problematic_packages". The dialog can be closed
 * only with its cancel or uninstall button. uninstallPackages issues one uninstall request per
 * listed package and passes every request the activity's handler.
 */
package com.samsung.android.sm.common.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.secutil.Log;

import com.samsung.android.sm.base.AppManager;
import com.samsung.android.sm.common.CommonUtils;
import com.samsung.android.sm.common.R;

public class UninstallDialogActivity extends Activity {
    static final String TAG = UninstallDialogActivity.class.getSimpleName();
    /**
     * Stays null when the activity starts without an intent or the extra is absent;
     * uninstallPackages then only logs an error.
     */
    private String[] problematicPackages;
    Context context;
    /**
     * uninstallCount, removedCount and uninstalling are reset at the start of every
     * uninstallPackages call, so a second run starts from zero.
     */
    int uninstallCount;
    int removedCount;
    boolean uninstalling;
    /**
     * Given to every uninstall request; its UninstallHandler is built around this activity.
     */
    private Handler handler = new UninstallHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        String message = null;

        Intent intent = getIntent();

        if (intent != null) {
            message = intent.getStringExtra("uninstall_dialog_msg");
            problematicPackages = getProblematicPackages(intent);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.app_uninstall_title)
                .setMessage(message)
                .setCancelable(false)
                .setNegativeButton(R.string.cancel,
                        new CancelClickListener(this))
                .setPositiveButton(R.string.app_uninstall,
                        new UninstallClickListener(this));

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    public void uninstallPackages() {
        removedCount = 0;
        uninstallCount = 0;
        uninstalling = false;
        if (problematicPackages != null && problematicPackages.length > 0) {
            for (String packageName : problematicPackages) {
                // Counts requests issued, not completed: a list of three packages leaves
                // uninstallCount at 3 as soon as the loop ends.
                uninstallCount++;
                CommonUtils.uninstallPackage(context, handler, packageName, packageName);
                // Called right after each uninstall request, without waiting for that request's
                // outcome.
                AppManager.handleUninstall(context, packageName);
            }
        } else {
            Log.secE(TAG, "No packages to Uninstall");
        }
    }

    public String[] getProblematicPackages(Intent intent) {
        return intent.getStringArrayExtra("problematic_packages");
    }
}
