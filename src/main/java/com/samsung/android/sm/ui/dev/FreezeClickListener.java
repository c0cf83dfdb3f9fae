/*
 * Sets isSMFreezed to 1 and extras to 9 on every app-freezer row, because the update passes no
 * selection.
 */
package com.samsung.android.sm.ui.dev;

import android.content.ContentValues;
import android.preference.Preference;

import com.samsung.android.sm.base.SmContract;

class FreezeClickListener implements Preference.OnPreferenceClickListener {
    final DeveloperSettingsFragment fragment;

    FreezeClickListener(DeveloperSettingsFragment developerSettingsFragment) {
        this.fragment = developerSettingsFragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        ContentValues values = new ContentValues();
        // Integer.valueOf parses the strings "1" and "9" into the same integers that literals
        // would give.
        values.put("isSMFreezed", Integer.valueOf("1"));
        values.put("extras", Integer.valueOf("9"));
        this.fragment.context.getContentResolver().update(SmContract.AppFreezer.CONTENT_URI, values, null, null);
        return true;
    }
}
