/*
 * Sets isSMFreezed to 0 and extras to 9 on every app-freezer row through the content resolver;
 * there is no selection, so no row is skipped.
 */
package com.samsung.android.sm.ui.dev;

import android.content.ContentValues;
import android.preference.Preference;

import com.samsung.android.sm.base.SmContract;

class ResetFreezeClickListener implements Preference.OnPreferenceClickListener {
    final DeveloperSettingsFragment fragment;

    ResetFreezeClickListener(DeveloperSettingsFragment developerSettingsFragment) {
        this.fragment = developerSettingsFragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        ContentValues reset = new ContentValues();
        // This differs from the unfreeze listener only in the extras value, 9 instead of 2.
        reset.put("isSMFreezed", Integer.valueOf("0"));
        reset.put("extras", Integer.valueOf("9"));
        this.fragment.context.getContentResolver().update(SmContract.AppFreezer.CONTENT_URI, reset, null, null);
        return true;
    }
}
