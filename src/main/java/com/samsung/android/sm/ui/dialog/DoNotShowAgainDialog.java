/*
 * Shows a confirm dialog with a "do not show again" checkbox and reports the user's choice through
 * DoNotShowCallback. The title, button texts and body text come from the fragment arguments. The
 * three listener classes read and write the package-private fields checkBox, doNotShowChecked and
 * callback directly. Both buttons and a cancel report the current checkbox state, and a cancel is
 * reported the same way as the negative button.
 */
package com.samsung.android.sm.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.secutil.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.samsung.android.sm.R;

public class DoNotShowAgainDialog extends DialogFragment {

    DoNotShowCallback callback;
    /**
     * Starts checked. It is saved in onSaveInstanceState and restored in onCreateDialog with the
     * same default of true.
     */
    boolean doNotShowChecked = true;
    CheckBox checkBox;

    public interface DoNotShowCallback {
        void onPositiveClicked(boolean doNotShowChecked);
        void onNegativeClicked(boolean doNotShowChecked);
    }

    /**
     * Set this before the dialog is shown; without a callback, the buttons and cancel only close
     * the dialog.
     */
    public void setCallback(DoNotShowCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            outState.putBoolean("donnotshow_checked", doNotShowChecked);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        if (savedInstanceState != null) {
            doNotShowChecked = savedInstanceState.getBoolean("donnotshow_checked", true);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // getArguments() must not be null; any int key that is missing reads as 0.
        int titleId = getArguments().getInt("titleResId");
        int positiveResId = getArguments().getInt("positiveResId");
        int negativeResId = getArguments().getInt("negativeResId");

        int bodyResId = getArguments().getInt("bodyResId");
        String bodyStr = getArguments().getString("bodystr");

        final LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.donotshow_dialog, null, false);
        checkBox = (CheckBox) view.findViewById(R.id.checkbox);
        checkBox.setChecked(doNotShowChecked);
        donotshowContainer = view.findViewById(R.id.donotshow_container);
        // A tap anywhere on the container row toggles the do-not-show state.
        donotshowContainer.setOnClickListener(new DoNotShowContainerClickListener(this));
        builder.setTitle(titleId)
                .setPositiveButton(positiveResId, new DoNotShowPositiveListener(this))
                .setNegativeButton(negativeResId, new DoNotShowNegativeListener(this))
                .setCancelable(true);
        builder.setView(view);

        TextView bodyText = (TextView) view.findViewById(R.id.dialog_body_text);

        // A body resource id takes priority over the bodystr string. The resource is formatted
        // with the app name as its only argument. If neither is given, the layout's own text
        // stays.
        if (bodyResId > 0) {
            String bodyResStr = getActivity().getString(bodyResId, getActivity().getString(R.string.app_name));
            if (bodyResStr != null) {
                bodyText.setText(bodyResStr);
            }
        } else if (!TextUtils.isEmpty(bodyStr)) {
            bodyText.setText(bodyStr);
        }
        return builder.create();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (callback != null) {
            callback.onNegativeClicked(doNotShowChecked);
            Log.secI("DoNowShowAgainDialog", "WLAN CM SDK popup canceled");
        }
    }

    private View donotshowContainer;
}
