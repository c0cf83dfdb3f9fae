/*
 * Click handler for the fragment's locking-option dialog. It unchecks all three radio buttons and
 * runs the action for the clicked id: auto-lock, lock or disable the selected apps. In every
 * branch, including unknown ids, it then finishes any action mode and dismisses the dialog.
 */
package com.samsung.android.sm.ui.applocking;

import android.view.View;
import android.widget.RadioButton;

import com.samsung.android.sm.R;

class LockingOptionClickListener implements View.OnClickListener {
    final AppLockingFragment owner;
    final RadioButton autoButton;
    final RadioButton lockingButton;
    final RadioButton disableButton;

    LockingOptionClickListener(AppLockingFragment fragment, RadioButton autoOption, RadioButton lockingOption, RadioButton disableOption) {
        owner = fragment;
        autoButton = autoOption;
        lockingButton = lockingOption;
        disableButton = disableOption;
    }

    @Override
    public void onClick(View view) {
        autoButton.setChecked(false);
        lockingButton.setChecked(false);
        disableButton.setChecked(false);

        int id = view.getId();
        if (id == R.id.auto_option) {
            // Auto-lock runs only when pendingPosition is non-zero; otherwise the dialog just
            // closes.
            if (owner.pendingPosition != 0)
                owner.autoLockSelectedApps();
            if (owner.actionMode != null)
                owner.actionMode.finish();
            owner.dialog.dismiss();

        } else if (id == R.id.locking_option) {
            owner.lockSelectedApps();
            if (owner.actionMode != null)
                owner.actionMode.finish();
            owner.dialog.dismiss();

        } else if (id == R.id.disable_option) {
            owner.disableSelectedApps();
            if (owner.actionMode != null)
                owner.actionMode.finish();
            owner.dialog.dismiss();

        } else {
            // Any other view only closes the action mode and the dialog.
            if (owner.actionMode != null)
                owner.actionMode.finish();
            owner.dialog.dismiss();

        }
    }
}
