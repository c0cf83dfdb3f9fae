/*
 * Sends battery, storage and RAM requests to the automatic VOC request service in turn, reusing
 * one explicit intent and changing only its action. The results come back as result broadcasts on
 * a receiver that is registered once and kept in the fragment.
 */
package com.samsung.android.sm.ui.dev;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.preference.Preference;
import android.widget.Toast;

import com.samsung.android.sm.R;

class VocRequestClickListener implements Preference.OnPreferenceClickListener {
    final DeveloperSettingsFragment fragment;
    /**
     * This buffer is shared with the result receiver, which appends one line per result. Neither
     * class here clears it, so text from repeated clicks piles up.
     */
    final StringBuilder buf;

    VocRequestClickListener(DeveloperSettingsFragment developerSettingsFragment, StringBuilder stringBuilder) {
        this.fragment = developerSettingsFragment;
        this.buf = stringBuilder;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.samsung.android.sm", "com.samsung.android.sm.opt.AutoVocRequestService"));
        IntentFilter intentFilter = new IntentFilter("com.samsung.android.sm.ACTION_RESULT");
        // The receiver is registered before any request is sent, and the null check stops a repeat
        // click from registering a second one.
        if (this.fragment.receiver == null) {
            this.fragment.receiver = new VocResultReceiver(this);
            this.fragment.context.registerReceiver(this.fragment.receiver, intentFilter);
        }
        intent.setAction("com.samsung.android.sm.ACTION_VOC_BATTERY");
        this.fragment.context.startService(intent);
        intent.setAction("com.samsung.android.sm.ACTION_VOC_STORAGE");
        this.fragment.context.startService(intent);
        intent.setAction("com.samsung.android.sm.ACTION_VOC_RAM");
        this.fragment.context.startService(intent);
        Toast.makeText(this.fragment.context, R.string.settings_title_test_external_interface_voc_toast, 1).show();
        return true;
    }
}
