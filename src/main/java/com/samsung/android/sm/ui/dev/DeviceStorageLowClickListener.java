/*
 * Sends the platform's device-storage-low broadcast with no package restriction and shows a short
 * toast naming the action, so storage-low handling can be triggered by hand.
 */
package com.samsung.android.sm.ui.dev;

import android.content.Intent;
import android.preference.Preference;
import android.widget.Toast;

class DeviceStorageLowClickListener implements Preference.OnPreferenceClickListener {
    final DeveloperSettingsFragment fragment;

    DeviceStorageLowClickListener(DeveloperSettingsFragment developerSettingsFragment) {
        this.fragment = developerSettingsFragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        this.fragment.context.sendBroadcast(new Intent("android.intent.action.DEVICE_STORAGE_LOW"));
        Toast.makeText(this.fragment.context, "sendBroadcast - ACTION_DEVICE_STORAGE_LOW", 0).show();
        return true;
    }
}
