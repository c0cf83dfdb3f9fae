/*
 * Handles a change of a developer-settings switch: the new on or off state is saved in shared
 * preferences, copied onto the owner fragment's switch, and turned into a spcm_locking_time value
 * that is written through SmDbManager.
 */
package com.samsung.android.sm.ui.dev;

import android.content.SharedPreferences;
import android.preference.Preference;
import android.preference.SwitchPreference;

import com.samsung.android.sm.base.SmDbManager;

class ForceTenMinsChangeListener implements Preference.OnPreferenceChangeListener
{
    final DeveloperSettingsFragment owner;
    final SharedPreferences preferences;

    ForceTenMinsChangeListener(DeveloperSettingsFragment fragment, SharedPreferences sharedPreferences)
    {
        this.owner = fragment;
        this.preferences = sharedPreferences;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue)
    {
        SharedPreferences.Editor edit = this.preferences.edit();
        // newValue is cast to Boolean, so this listener only works on a two-state preference such
        // as a switch.
        edit.putBoolean("sm_applocking_force_10mins", ((Boolean) newValue).booleanValue());
        edit.apply();
        ((SwitchPreference) this.owner.tenMinsPeriodPref).setChecked(((Boolean) newValue).booleanValue());
        // When the switch is on, "1" is stored; when it is off, "72" is stored; this listener
        // writes no other value for this key.
        if (((Boolean) newValue).booleanValue()) {
            SmDbManager.putStringValue(this.owner.context.getContentResolver(), "spcm_locking_time", "1");
        } else {
            SmDbManager.putStringValue(this.owner.context.getContentResolver(), "spcm_locking_time", "72");
        }
        // Returning true lets the preference keep the new value.
        return true;
    }
}
