/*
 * Asks whether to resolve the packages listed in the intent's problematic_packages extra, using
 * one of two prompts chosen by the chn.autorun property. With the property enabled, the prompt
 * offers to disable autorun; without it, the prompt offers a force stop. resolvePackages refreshes
 * the dashboard badge and then follows the same property. It either clears the autoRun column for
 * each package, or sets freeze state and extras through AppFreezerDb.
 */
package com.samsung.android.sm.ui.dialog;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.secutil.Log;

import com.samsung.android.sm.R;
import com.samsung.android.sm.base.AppFreezerDb;
import com.samsung.android.sm.base.SmApplication;
import com.samsung.android.sm.base.SmContract;
import com.samsung.android.sm.common.CommonUtils;
import com.samsung.android.sm.ui.base.DialogActivity;

import java.util.Arrays;

public class RugueResolveDialogActivity extends DialogActivity {

    private Context context;
    private String[] problematicPackages;
    private static final String TAG = RugueResolveDialogActivity.class.getSimpleName();

    /**
     * Raised once per package in resolvePackages and never reset, so repeated calls keep adding to
     * it.
     */
    private int resolvedCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;

        Intent intent = getIntent();
        if (intent != null) {
            problematicPackages = getProblematicPackages(intent);
        }

        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Both prompts are non-cancelable, so the activity waits for a button. Each branch uses
        // its own pair of listener classes.
        if (SmApplication.isPropertyEnabled("chn.autorun")){
            builder.setMessage(R.string.rogue_popup_applocking_body_chn)
                    .setCancelable(false)
                    .setNegativeButton(R.string.cancel, new ResolveDialogDismissListener(this))
                    .setPositiveButton(R.string.rogue_btn_disable_autorun_chn,new ResolveDialogAcceptListener(this));
        } else {
            builder.setMessage(R.string.rogue_popup_applocking_body_power_saving)
                    .setCancelable(false)
                    .setNegativeButton(R.string.cancel, new ResolveDialogDismissOnceListener(this))
                    .setPositiveButton(R.string.applocking_state_force_stop, new ResolveDialogAcceptOnceListener(this));
        }
        final AlertDialog dialog = builder.create();
        dialog.show();
    }

    public void resolvePackages() {
        // A null or empty list changes nothing and only logs an error.
        if (problematicPackages != null && problematicPackages.length > 0) {
            for(String pkg : problematicPackages) {
                // The badge refresh runs once for each package. For example, three packages mean
                // three refresh calls, and resolvedCount grows by three.
                resolvedCount++;
                CommonUtils.updateDashboardBadge(context);
            }
            // The property is read again here so that the storage change matches the prompt that
            // onCreate showed.
            if (SmApplication.isPropertyEnabled("chn.autorun")) {
                ContentResolver resolver = context.getContentResolver();
                ContentValues cv = new ContentValues();
                cv.put("autoRun", 0);
                // The selection has one "?", so each package is updated on its own.
                for (String pkg : problematicPackages) {
                    resolver.update(SmContract.AppFreezer.CONTENT_URI, cv, "package_name=?", new String[]{pkg});
                }
            } else {
                // Without the property, every package gets freeze state 1, and then extras "9"
                // with false, in two batch calls.
                AppFreezerDb.updateFreezeStates(context, Arrays.asList(problematicPackages), 1);
                AppFreezerDb.updateExtrasForPackages(context, Arrays.asList(problematicPackages), "9", false);
            }
        } else {
            Log.secE(TAG, "No packages to Resolved");
        }
    }

    public String[] getProblematicPackages(Intent i) {
        String[] list = i.getStringArrayExtra("problematic_packages");
        return list;
    }
}
