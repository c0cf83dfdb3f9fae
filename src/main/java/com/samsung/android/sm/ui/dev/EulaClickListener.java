/*
 * Clears the security feature's function-usage and EULA-agreed flags, then opens the security EULA
 * screen for a result, so the agreement flow can be tested again from a clean state.
 */
package com.samsung.android.sm.ui.dev;

import android.content.Intent;
import android.preference.Preference;

import com.samsung.android.sm.ui.security.DeviceSecurityPreferences;
import com.samsung.android.sm.ui.security.SecurityEulaActivity;

class EulaClickListener implements Preference.OnPreferenceClickListener {
    final DeveloperSettingsFragment fragment;

    EulaClickListener(DeveloperSettingsFragment developerSettingsFragment) {
        this.fragment = developerSettingsFragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        DeviceSecurityPreferences prefs = new DeviceSecurityPreferences(this.fragment.context);
        prefs.setFunctionUsage(false);
        prefs.setEulaAgreed(false);
        Intent intent = new Intent(this.fragment.context, SecurityEulaActivity.class);
        // The activity is started through the fragment with request code 1, so the result is
        // delivered to the fragment rather than to its activity.
        this.fragment.startActivityForResult(intent, 1);
        return true;
    }
}
