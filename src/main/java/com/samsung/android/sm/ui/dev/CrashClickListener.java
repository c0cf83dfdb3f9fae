/*
 * Inserts ten crash records into the CrashInfo provider for the first package returned by the
 * fragment's getNonSystemPackageNames, each with crash type 0 and the current time, then asks
 * CommonUtils to update the dashboard badge.
 */
package com.samsung.android.sm.ui.dev;

import android.content.ContentValues;
import android.preference.Preference;

import com.samsung.android.sm.base.SmContract;
import com.samsung.android.sm.common.CommonUtils;

import java.util.ArrayList;

/**
 * Records ten crashes of the first third-party app, enough for the crash heads-up and the
 * dashboard badge.
 */
class CrashClickListener implements Preference.OnPreferenceClickListener {
    final DeveloperSettingsFragment fragment;

    CrashClickListener(DeveloperSettingsFragment developerSettingsFragment) {
        this.fragment = developerSettingsFragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        ArrayList<String> packages = this.fragment.getNonSystemPackageNames(this.fragment.context);
        // With no such package nothing is inserted and the badge isn't updated.
        if (!packages.isEmpty()) {
            for (int i = 0; i < 10; i++) {
                ContentValues values = new ContentValues();
                values.put("package_name", packages.get(0));
                values.put("crash_type", 0);
                values.put("crash_time", System.currentTimeMillis());
                this.fragment.context.getContentResolver().insert(SmContract.CrashInfo.CONTENT_URI, values);
            }
            CommonUtils.updateDashboardBadge(this.fragment.context);
        }
        // Returning true marks the click as handled.
        return true;
    }
}
