/*
 * Shows the edge optimization result as a cancelable AlertDialog built from the edge result
 * layout, with the abnormal-battery title and content views made visible; the activity sets no
 * content view of its own and only hosts the dialog.
 */
package com.samsung.android.sm.smartmanageredge;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

public class EdgeOptimizeCompleteActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features have to be requested before any content is added, so this comes right
        // after super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View v = getLayoutInflater().inflate(SmartManagerEdgeResources.Layouts.optimize_result_dialog_edge, null);
        Builder adb = new Builder(this);
        adb.setCancelable(true).setOnCancelListener(new CancelListener(this))
                .setPositiveButton(SmartManagerEdgeResources.Strings.ok, new OkClickListener(this));
        adb.setView(v);
        v.findViewById(SmartManagerEdgeResources.Ids.title_abnormal_battery_edge).setVisibility(View.VISIBLE);
        v.findViewById(SmartManagerEdgeResources.Ids.content_abnormal_battery).setVisibility(View.VISIBLE);
        AlertDialog dialog = adb.create();
        // A touch outside cancels the dialog, which goes through the CancelListener set above
        // rather than the OK listener.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }
}
