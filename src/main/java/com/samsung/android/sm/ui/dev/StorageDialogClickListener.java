/*
 * Opens the storage dialog activity through its implicit action and passes a low_space_threshold
 * extra of 1000 as a long.
 */
package com.samsung.android.sm.ui.dev;

import android.content.Intent;
import android.preference.Preference;

class StorageDialogClickListener implements Preference.OnPreferenceClickListener {
    final DeveloperSettingsFragment fragment;

    StorageDialogClickListener(DeveloperSettingsFragment developerSettingsFragment) {
        this.fragment = developerSettingsFragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        Intent intent = new Intent("com.samsung.android.sm.ACTION_STORAGE_DIALOG");
        // The extra is stored as a long (1000L), so a reader must use getLongExtra; getIntExtra
        // would fall back to its default.
        intent.putExtra("low_space_threshold", 1000L);
        this.fragment.context.startActivity(intent);
        return true;
    }
}
