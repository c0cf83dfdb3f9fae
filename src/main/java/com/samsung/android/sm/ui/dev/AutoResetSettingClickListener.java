/*
 * Opens the auto-reset setting screen by starting an activity for its implicit action. No
 * component or package is set, so any activity that matches the action can handle it.
 */
package com.samsung.android.sm.ui.dev;

import android.content.Intent;
import android.preference.Preference;

class AutoResetSettingClickListener implements Preference.OnPreferenceClickListener {
    final DeveloperSettingsFragment fragment;

    AutoResetSettingClickListener(DeveloperSettingsFragment developerSettingsFragment) {
        this.fragment = developerSettingsFragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        this.fragment.context.startActivity(new Intent("com.samsung.android.sm.ACTION_AUTO_RESET_SETTING"));
        return true;
    }
}
