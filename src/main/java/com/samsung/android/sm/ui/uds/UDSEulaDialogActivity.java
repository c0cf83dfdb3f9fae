/*
 * Shows the enable dialog for the data-saving mode as an AlertDialog built from a custom view. The
 * bullets are tinted to the note text colour, and the checkbox is seeded from the stored
 * always-turn-on-mobile-data value. Enable, disable and cancel actions go to listener objects that
 * receive this activity. A local close-dialog broadcast reaches CancelReceiver, and onDestroy
 * unregisters it, writes back the saved mobile-data value and dismisses the dialog.
 */
package com.samsung.android.sm.ui.uds;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.android.sm.R;
import com.samsung.android.sm.common.CommonUtils;
import com.samsung.android.sm.ui.base.DialogActivity;

public class UDSEulaDialogActivity extends DialogActivity {
    private AlertDialog.Builder dialogBuilder;
    AlertDialog dialog;
    /**
     * Holds the always-turn-on-mobile-data value read when the dialog was built; onDestroy stores
     * this field back as the setting.
     */
    boolean udsWasEnabled = false;
    /**
     * Created while the activity is constructed, so runnables posted through it run on that
     * thread.
     */
    private Handler handler = new Handler();
    private BroadcastReceiver closeReceiver;

    public UDSEulaDialogActivity() {
        this.closeReceiver = new CancelReceiver(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (CommonUtils.isPhoneLayout(this)) {
            CommonUtils.keepScreenOn(this);
        }
        showDialog();
        LocalBroadcastManager.getInstance(this).registerReceiver(this.closeReceiver, new IntentFilter("com.samsung.android.sm.app.uds.intent.action_close_eula_dialog"));
    }

    private void showDialog() {
        // Inflating through a light dialog theme wrapper gives the custom view that theme's
        // styling, whatever the activity's own theme is.
        LayoutInflater inflater = (LayoutInflater) new ContextThemeWrapper(this, android.R.style.Theme_DeviceDefault_Light_Dialog).getSystemService("layout_inflater");
        View dialogView = inflater.inflate(R.layout.enable_uds_popup, null);
        TextView textView = (TextView) dialogView.findViewById(R.id.textNoteAdded);
        textView.setText(String.format(getResources().getString(R.string.uds_popup_textNoteAdded), new Object[]{Integer.valueOf(5)}));
        // The bullets take the note text's colour list, so they follow the same theme and state
        // colours as the text.
        ColorStateList textColor = textView.getTextColors();
        ((ImageView) dialogView.findViewById(R.id.bullet1)).setImageTintList(textColor);
        ((ImageView) dialogView.findViewById(R.id.bullet3)).setImageTintList(textColor);
        ((ImageView) dialogView.findViewById(R.id.bullet4)).setImageTintList(textColor);
        ((ImageView) dialogView.findViewById(R.id.bullet5)).setImageTintList(textColor);
        ((ImageView) dialogView.findViewById(R.id.bullet6)).setImageTintList(textColor);
        ((ImageView) dialogView.findViewById(R.id.bullet7)).setImageTintList(textColor);
        ((ImageView) dialogView.findViewById(R.id.bullet8)).setImageTintList(textColor);
        ((ImageView) dialogView.findViewById(R.id.bullet_added)).setImageTintList(textColor);
        CheckBox checkbox = (CheckBox) dialogView.findViewById(R.id.checkbox);
        this.udsWasEnabled = UdsUtils.isAlwaysTurnOnMobileData(this);
        checkbox.setChecked(this.udsWasEnabled);
        checkbox.setOnClickListener(new DialogCheckListener(this, checkbox));
        this.dialogBuilder = new AlertDialog.Builder(this);
        this.dialogBuilder.setCancelable(true).setTitle(R.string.uds_enable_dialog_title).setView(dialogView)
                .setPositiveButton(R.string.uds_enable, new DialogEnableListener(this))
                .setNegativeButton(R.string.left_button, new DialogDisableListener(this, checkbox))
                .setOnCancelListener(new DialogCancelListener(this));
        this.dialog = this.dialogBuilder.create();
        // Tapping outside cancels the dialog, which reaches DialogCancelListener just as the back
        // key inside the cancelable dialog does.
        this.dialog.setCanceledOnTouchOutside(true);
        this.dialog.show();
    }

    /**
     * Package-private so the listeners can call it. The ToastRunnable runs 100 ms later through
     * the handler rather than inside the click.
     */
    final void dismissAfterDelay(String value) {
        this.handler.postDelayed(new ToastRunnable(this, value), 100);
    }

    @Override
    public void onBackPressed() {
        UdsUtils.setUdsEnabled(this, false);
        if (UDSService.isRunning()) {
            stopService(new Intent(this, UDSService.class));
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.closeReceiver);
        // Runs on every destroy path, so the stored value ends up as udsWasEnabled, whatever the
        // checkbox did while the dialog was open.
        UdsUtils.setAlwaysTurnOnMobileData(this, this.udsWasEnabled);
        if (this.dialog != null) {
            this.dialog.dismiss();
        }
        this.dialogBuilder = null;
        this.dialog = null;
        super.onDestroy();
    }
}
