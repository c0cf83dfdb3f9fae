/*
 * Dialog button handler that copies the entered text into the fragment's encryptionKey and sets
 * the remaining count to 9.
 */
package com.samsung.android.sm.ui.dev;

import android.content.DialogInterface;
import android.widget.EditText;

class SetCodeClickListener implements DialogInterface.OnClickListener {
    final DeveloperSettingsFragment fragment;
    final EditText input;

    SetCodeClickListener(DeveloperSettingsFragment developerSettingsFragment, EditText editText) {
        this.fragment = developerSettingsFragment;
        this.input = editText;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        int length = this.input.getText().toString().length();
        // substring(0, length) spans the whole string, so the key equals the typed text, including
        // when nothing was typed.
        this.fragment.encryptionKey = this.input.getText().toString().substring(0, length);
        this.fragment.remainingCount = 9;
    }
}
