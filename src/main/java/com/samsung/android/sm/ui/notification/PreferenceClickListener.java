/*
 * Forwards a tap on a DropDownPreference's row to that preference's spinner field, so its
 * selection list opens as if the spinner itself had been tapped.
 */
package com.samsung.android.sm.ui.notification;

import android.preference.Preference;

/**
 * A tap on the row opens the preference's hidden spinner.
 */
class PreferenceClickListener implements Preference.OnPreferenceClickListener {
    final DropDownPreference preference;

    PreferenceClickListener(DropDownPreference preference) {
        this.preference = preference;
    }

    @Override
    public boolean onPreferenceClick(Preference pref) {
        preference.spinner.performClick();
        // Returning true marks the click as handled.
        return true;
    }
}
