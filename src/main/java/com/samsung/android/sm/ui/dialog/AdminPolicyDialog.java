package com.samsung.android.sm.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.samsung.android.sm.R;

/**
 * Tells that the device administrator's policy blocked an uninstall.
 */
public class AdminPolicyDialog extends DialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage(R.string.uninstall_fail_admin_policy_message)
                .setPositiveButton(R.string.ok, null)
                .create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The uninstall dialog's screen shows nothing else, so it closes with this dialog.
        if (getActivity() instanceof UninstallDialogActivity) {
            getActivity().finish();
        }
    }
}
