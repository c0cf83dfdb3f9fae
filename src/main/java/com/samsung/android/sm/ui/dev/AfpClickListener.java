/*
 * Click handler for the AFP test entry that only shows a short toast reading "AFP" and returns
 * true, so the click counts as handled.
 */
package com.samsung.android.sm.ui.dev;

import android.preference.Preference;
import android.widget.Toast;

class AfpClickListener implements Preference.OnPreferenceClickListener {
    final DeveloperSettingsFragment fragment;

    AfpClickListener(DeveloperSettingsFragment developerSettingsFragment) {
        this.fragment = developerSettingsFragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        Toast.makeText(this.fragment.context, "AFP", 0).show();
        return true;
    }
}
