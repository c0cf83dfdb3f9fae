/*
 * Confirm handler for the unknown-apps alert. It opens CleanFileDetailActivity with file type 2
 * and enter type 1, which selects AppFileDetailFragment2 with the enter-type argument, then
 * dismisses the dialog and closes the alert activity. It reads activity.context, which is set in
 * the activity's onCreate.
 */
package com.samsung.android.sm.ui.storage.category;

import android.content.DialogInterface;
import android.content.Intent;

class ConfirmClickListener implements DialogInterface.OnClickListener {
    final ApplicationStatusChangeActivity activity;

    ConfirmClickListener(ApplicationStatusChangeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(this.activity.context, CleanFileDetailActivity.class);
        intent.putExtra("user_file_type", 2);
        intent.putExtra("user_enter_type", 1);
        intent.setFlags(268435456);
        this.activity.context.startActivity(intent);
        dialog.dismiss();
        this.activity.finish();
    }
}
