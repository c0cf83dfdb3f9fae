/*
 * Builds the settings screen from a preference resource. On each resume, it syncs the auto-enable
 * switch with the stored value and attaches its change listener. A tap on the mobile-data entry
 * opens the system data-usage screen.
 */
package com.samsung.android.sm.ui.uds;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.preference.SwitchPreference;
import android.util.Log;

import com.samsung.android.sm.R;

public class UDSSettingsFragment extends PreferenceFragment {
    SwitchPreference autoEnablePreference;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Load the preferences from an XML resource
        addPreferencesFromResource(R.xml.uds_settings_fragment);
        // The switch is looked up once in onCreate, and onResume relies on it. If the key is
        // missing from the resource, onResume throws a NullPointerException.
        autoEnablePreference = (SwitchPreference) findPreference("key_auto_enable_mobile_data");
    }

    @Override
    public void onResume() {
        // The switch is set from storage before the listener is attached, so this sync does not
        // trigger a save.
        autoEnablePreference.setChecked(UdsUtils.isAlwaysTurnOnMobileData(getActivity()));

        Log.d("UDSSettingsFragment", "mAutoEnableMobileData.isChecked() - "
                + autoEnablePreference.isChecked());

        // A new listener instance is attached on every resume, replacing the one set before.
        autoEnablePreference.setOnPreferenceChangeListener(new AutoEnableChangeListener(this));

        super.onResume();
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        if ("key_mobile_data_settings".equals(preference.getKey())) {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            // The data-usage screen is opened by explicit component name in the settings package.
            // FLAG_ACTIVITY_NEW_TASK starts it in its own task.
            intent.setComponent(new ComponentName("com.android.settings",
                    "com.android.settings.Settings$DataUsageSummaryActivity"));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }

        // The click is always passed to the superclass as well, including after the launch above.
        return super.onPreferenceTreeClick(preferenceScreen, preference);
    }
}
