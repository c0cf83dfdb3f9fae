/*
 * Stores this app's own package name under "recent_location_pkgs" through the database manager,
 * refreshes the dashboard badge, and opens the rogue-app dialog activity. It ends with a short
 * "NLP" toast.
 */
package com.samsung.android.sm.ui.dev;

import android.content.Intent;
import android.preference.Preference;
import android.widget.Toast;

import com.samsung.android.sm.base.SmDbManager;
import com.samsung.android.sm.common.CommonUtils;

class RogueDialogClickListener implements Preference.OnPreferenceClickListener {
    final DeveloperSettingsFragment fragment;

    RogueDialogClickListener(DeveloperSettingsFragment developerSettingsFragment) {
        this.fragment = developerSettingsFragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        SmDbManager.putStringValue(this.fragment.context.getContentResolver(), "recent_location_pkgs", "com.samsung.android.sm");
        CommonUtils.updateDashboardBadge(this.fragment.context);
        // This is an implicit action with no package set, so any activity that declares the action
        // can answer it.
        Intent intent = new Intent("com.samsung.android.sm.ACTION_ROGUE_DLG");
        this.fragment.context.startActivity(intent);
        Toast.makeText(this.fragment.context, "NLP", 0).show();
        return true;
    }
}
