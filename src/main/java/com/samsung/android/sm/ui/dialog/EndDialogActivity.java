/*
 * Shows a non-cancelable force-stop confirmation for the packages listed in the intent's
 * problematic_packages extra. The positive listener calls removeProblematicPackages and then
 * finishes. The negative listener only finishes, so nothing is stopped.
 */
package com.samsung.android.sm.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.samsung.android.sm.R;
import com.samsung.android.sm.base.AppManagerUtils;
import com.samsung.android.sm.common.CommonUtils;
import com.samsung.android.sm.ui.base.DialogActivity;

import java.util.Arrays;

public class EndDialogActivity extends DialogActivity {

    private String[] problematicPackages;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept in a field so that removeProblematicPackages, which the listener calls later, can
        // use this activity as its context.
        context = this;

        Intent intent = getIntent();
        if (intent != null) {
            problematicPackages = getProblematicPackages(intent);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.force_stop)
                .setMessage(R.string.force_stop_dlg_text)
                .setCancelable(false)
                .setNegativeButton(R.string.cancel, new EndDialogNegativeListener(this))
                .setPositiveButton(R.string.ok,new EndDialogPositiveListener(this));

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Resets implicit notifications for the packages and force-stops them. The dashboard badge is
     * refreshed only when at least one package was given. It relies on the array that onCreate
     * read from the intent.
     */
    final void removeProblematicPackages() {
        CommonUtils.resetImplicitNotifications(context, problematicPackages, 0);
        AppManagerUtils.forceStopPackages(context, Arrays.asList(problematicPackages));
        if(problematicPackages.length > 0 ) {
            CommonUtils.updateDashboardBadge(context);
        }
    }

    public String[] getProblematicPackages(Intent intent) {
        // Returns null when the intent has no such extra.
        String[] pkgList = intent.getStringArrayExtra("problematic_packages");
        return pkgList;
    }
}
