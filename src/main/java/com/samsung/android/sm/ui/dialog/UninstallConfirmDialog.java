/*
 * Builds an AlertDialog from the fragment's arguments and routes its button taps to the listener.
 * onCreateDialog reads every argument once and captures the item type, package and application
 * name in final locals, so each button reports the item the dialog was built for. The listener
 * fields are read only when a button or a dismissal happens, so listeners set after the dialog is
 * created still receive those events.
 */
package com.samsung.android.sm.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * Confirms an uninstall, delete or other action on an item. The arguments give the item type
 * ("itemType"), the button and title strings ("titleResId", "positiveResId", "neutralResId",
 * "negativeResId"; 0 or absent leaves that part out), the message ("bodystr") and the item
 * ("packageNameId", "applicationNameId"), which the listener gets back with the item type.
 */
public class UninstallConfirmDialog extends DialogFragment {
    public interface UninstallActionListener {
        void onUninstallClick(int itemType, String packageName, String applicationName);

        void onNeutralClick2(int itemType, String packageName, String applicationName);
    }

    public interface ConfirmDismissListener {
        void onDismissed();
    }

    private UninstallActionListener listener;
    private ConfirmDismissListener dismissListener;

    public void setListener(UninstallActionListener listener) {
        this.listener = listener;
    }

    public void setDismissListener(ConfirmDismissListener listener) {
        this.dismissListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // With no arguments an empty Bundle is used, so every getInt below gives 0 and every
        // getString gives null: the dialog then has no title, no buttons and a null message.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        final int itemType = args.getInt("itemType");
        final String packageName = args.getString("packageNameId");
        final String applicationName = args.getString("applicationNameId");
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setMessage(args.getString("bodystr"));
        if (args.getInt("titleResId") != 0) {
            builder.setTitle(args.getInt("titleResId"));
        }
        if (args.getInt("positiveResId") != 0) {
            builder.setPositiveButton(args.getInt("positiveResId"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The listener is read at tap time, not when the dialog is built; with none
                    // set, the tap only closes the dialog.
                    if (listener != null) {
                        listener.onUninstallClick(itemType, packageName, applicationName);
                    }
                }
            });
        }
        if (args.getInt("neutralResId") != 0) {
            builder.setNeutralButton(args.getInt("neutralResId"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (listener != null) {
                        listener.onNeutralClick2(itemType, packageName, applicationName);
                    }
                }
            });
        }
        if (args.getInt("negativeResId") != 0) {
            // A null click listener makes the negative button only close the dialog, which still
            // reaches onDismiss.
            builder.setNegativeButton(args.getInt("negativeResId"), null);
        }
        return builder.create();
    }

    /** Closes the dialog if it is showing; the selection it asked about has changed. */
    public void dismissDialog() {
        // getDialog is null before onCreateDialog has run. dismissAllowingStateLoss lets this run
        // after the activity has saved its state, where a plain dismiss would throw.
        if (getDialog() != null && getDialog().isShowing()) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // super runs first so the fragment is removed. dismissListener then fires for every way
        // the dialog closes: any button, back, an outside touch or dismissDialog.
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismissed();
        }
    }
}
