/*
 * A DialogFragment whose dialog is an AlertDialog with a title, a message and one OK button.
 * Clicks on OK go to a DialogClickListener built with this fragment.
 */
package com.samsung.android.sm.ui.battery;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import com.samsung.android.sm.R;

/**
 * Shown by the dashboard after optimizing while apps that drain the battery are still installed;
 * it suggests power saving mode.
 */
public class PowerSaveDialog extends DialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // getActivity supplies the context, so the fragment must be attached when the dialog is
        // created.
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.power_save_dialog_title)
                .setMessage(R.string.power_save_dialog_message)
                .setPositiveButton(R.string.ok, new DialogClickListener(this))
                .create();
    }
}
