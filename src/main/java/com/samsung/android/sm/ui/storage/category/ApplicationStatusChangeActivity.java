/*
 * Shows a non-cancelable alert about unknown apps. Its confirm button opens the app file detail
 * screen and its cancel button closes this activity. The dialog is kept in a static field and is
 * built and shown only while that field is null; nothing in this class sets it back to null.
 */
package com.samsung.android.sm.ui.storage.category;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.util.secutil.Log;

import com.samsung.android.sm.R;
import com.samsung.android.sm.ui.base.ThemedActivity;

public class ApplicationStatusChangeActivity extends ThemedActivity {
    /**
     * Shared by all instances, so a later launch of this activity in the same process finds the
     * field set and shows no dialog.
     */
    static AlertDialog alertDialog = null;
    NotificationManager notificationManager = null;
    Context context = null;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setTheme(R.style.AppTheme_Dialog_NoActionBar);
        this.context = this;
        Log.secD("[Sharp]ApplicationStatusChangeActivity", "ApplicationStatusChangeActivity start");
        if (alertDialog == null) {
            alertDialog = new AlertDialog.Builder(this).setTitle(this.context.getResources().getText(R.string.title_unkown_app_alert)).setIcon(R.drawable.alert_popup_ic).setCancelable(false).setMessage(this.context.getResources().getText(R.string.content_unkown_app_alert)).setPositiveButton(this.context.getResources().getText(R.string.confirm_unkown_app_alert), new ConfirmClickListener(this)).setNegativeButton(this.context.getResources().getText(R.string.cancel_unkown_app_alert), new CancelClickListener(this)).create();
            alertDialog.getWindow().setType(2008);
            if (!alertDialog.isShowing()) {
                alertDialog.show();
            }
        }
    }
}
