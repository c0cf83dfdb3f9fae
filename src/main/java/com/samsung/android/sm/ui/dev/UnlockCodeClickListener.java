/*
 * Checks the code typed into the dialog. When the fragment has dateText and the fragment's decrypt
 * of the code equals it, the test preferences are built and a short toast confirms it. Otherwise a
 * long toast asks for a proper code or a retry.
 */
package com.samsung.android.sm.ui.dev;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

class UnlockCodeClickListener implements DialogInterface.OnClickListener {
    final DeveloperSettingsFragment fragment;
    final EditText input;

    UnlockCodeClickListener(DeveloperSettingsFragment developerSettingsFragment, EditText editText) {
        this.fragment = developerSettingsFragment;
        this.input = editText;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        String loadedValue = this.input.getText().toString();
        // With no dateText to compare against, the code is not decrypted at all and the user is
        // asked to retry.
        if (this.fragment.dateText != null) {
            // the entered code unlocks the test preferences when it decrypts to the expected text
            if (this.fragment.dateText.equals(this.fragment.decrypt(loadedValue))) {
                this.fragment.buildTestPreferences();
                Toast.makeText(this.fragment.context, "Open Sesame!!", 0).show();
            } else {
                Toast.makeText(this.fragment.context, "Please Insert Proper Code", 1).show();
            }
        } else {
            Toast.makeText(this.fragment.context, "Please Retry", 1).show();
        }
    }
}
