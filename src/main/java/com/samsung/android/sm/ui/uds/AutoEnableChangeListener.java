/*
 * Saves the "always turn on mobile data" choice whenever its switch preference is about to change,
 * and returns true so the switch takes the new value.
 */
package com.samsung.android.sm.ui.uds;

import android.preference.Preference;
import android.util.Log;

class AutoEnableChangeListener implements Preference.OnPreferenceChangeListener {
    final UDSSettingsFragment fragment;

    AutoEnableChangeListener(UDSSettingsFragment udsSettingsFragment) {
        fragment = udsSettingsFragment;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        if ("key_auto_enable_mobile_data".equals(preference.getKey())) {
            // The change listener runs before the preference stores its new value, so isChecked
            // still gives the old state, and its negation is the value being set. newValue itself
            // is not read.
            UdsUtils.setAlwaysTurnOnMobileData(fragment.getActivity(),
                    !fragment.autoEnablePreference.isChecked());
            Log.d("UDSSettingsFragment",
                    "onPreferenceChange - mAutoEnableMobileData.isChecked() " + "- "
                            + !fragment.autoEnablePreference.isChecked());
        }

        Log.d("UDSSettingsFragment", "onPreferenceChange Key - " + preference.getKey());

        return true;
    }
}
