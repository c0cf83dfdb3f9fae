/*
 * Sets isSMFreezed to 0 and extras to 2 on every app-freezer row, because the update has no
 * selection; the string arguments parse to plain integers.
 */
package com.samsung.android.sm.ui.dev;

import android.content.ContentValues;
import android.preference.Preference;

import com.samsung.android.sm.base.SmContract;

class UnfreezeClickListener implements Preference.OnPreferenceClickListener {
    final DeveloperSettingsFragment fragment;

    UnfreezeClickListener(DeveloperSettingsFragment developerSettingsFragment) {
        this.fragment = developerSettingsFragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        ContentValues values = new ContentValues();
        values.put("isSMFreezed", Integer.valueOf("0"));
        // The extras value 2 is what separates this from the reset-freeze listener, which writes 9
        // with the same isSMFreezed.
        values.put("extras", Integer.valueOf("2"));
        this.fragment.context.getContentResolver().update(SmContract.AppFreezer.CONTENT_URI, values, null, null);
        return true;
    }
}
