/*
 * Resets the app-optimisation notification state. It marks unfrozen app-freezer rows with extras
 * 1, zeroes notifiedCount on rows whose extras is not 1, and sets "should_notify" in the
 * "applocking" preferences.
 */
package com.samsung.android.sm.ui.dev;

import android.content.ContentValues;
import android.content.SharedPreferences;
import android.preference.Preference;
import android.widget.Toast;

import com.samsung.android.sm.R;
import com.samsung.android.sm.base.SmContract;

class ResetNotificationClickListener implements Preference.OnPreferenceClickListener {
    final DeveloperSettingsFragment fragment;

    ResetNotificationClickListener(DeveloperSettingsFragment developerSettingsFragment) {
        this.fragment = developerSettingsFragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        ContentValues values = new ContentValues();
        values.put("extras", Integer.valueOf(1));
        this.fragment.context.getContentResolver().update(SmContract.AppFreezer.CONTENT_URI, values, "(isSMFreezed=0)", null);
        ContentValues valuesNC = new ContentValues();
        valuesNC.put("notifiedCount", Integer.valueOf(0));
        // This runs after the first update, so every unfrozen row now has extras 1 and is skipped.
        // Only the remaining rows, with extras NULL or not 1, get the count zeroed. IS NULL is
        // written out because SQL's != is never true for NULL.
        this.fragment.context.getContentResolver().update(SmContract.AppFreezer.CONTENT_URI, valuesNC, "extras IS NULL OR (extras!= 1)", null);
        SharedPreferences.Editor editor = this.fragment.context.getSharedPreferences("applocking", 0).edit();
        editor.putBoolean("should_notify", true);
        editor.apply();
        Toast.makeText(this.fragment.context, R.string.settings_title_test_app_optimisation_toast, 1).show();
        return true;
    }
}
