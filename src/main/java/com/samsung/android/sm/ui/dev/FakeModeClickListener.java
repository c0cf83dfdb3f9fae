/*
 * Toggles fake mode, which is stored as "sm_is_fake_mode" in the "testermode" preferences. Each
 * click flips the flag, swaps the fake-mode summary, asks the fragment to fill in or remove fake
 * data, and shows a matching long toast.
 */
package com.samsung.android.sm.ui.dev;

import android.content.SharedPreferences;
import android.preference.Preference;
import android.widget.Toast;

import com.samsung.android.sm.R;

class FakeModeClickListener implements Preference.OnPreferenceClickListener {
    final DeveloperSettingsFragment fragment;

    FakeModeClickListener(DeveloperSettingsFragment developerSettingsFragment) {
        this.fragment = developerSettingsFragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        SharedPreferences sharedPref = this.fragment.context.getSharedPreferences("testermode", 0);
        // The default is false, so the first click on fresh preferences turns fake mode on.
        boolean inFakeMode = sharedPref.getBoolean("sm_is_fake_mode", false);
        SharedPreferences.Editor editor = sharedPref.edit();
        if (!inFakeMode) {
            editor.putBoolean("sm_is_fake_mode", true);
            this.fragment.fakeModePref.setSummary(R.string.settings_title_test_fake_mode_disable_summary);
            this.fragment.fillInFakeData2();
            Toast.makeText(this.fragment.context, R.string.settings_title_test_fake_mode_toast, 1).show();
        } else {
            editor.putBoolean("sm_is_fake_mode", false);
            this.fragment.fakeModePref.setSummary(R.string.settings_title_test_fake_mode_summary);
            this.fragment.removeFakeData2();
            Toast.makeText(this.fragment.context, R.string.settings_title_test_fake_mode_off_toast, 1).show();
        }
        // The flag is saved once, after either branch. By then the fake data has already been
        // added or removed.
        editor.apply();
        return true;
    }
}
