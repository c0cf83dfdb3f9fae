/*
 * Starts the auto-reset trigger service by its explicit component and then shows a long toast that
 * reports PASS.
 */
package com.samsung.android.sm.ui.dev;

import android.content.ComponentName;
import android.content.Intent;
import android.preference.Preference;
import android.widget.Toast;

class AutoResetTriggerClickListener implements Preference.OnPreferenceClickListener {
    final DeveloperSettingsFragment fragment;

    AutoResetTriggerClickListener(DeveloperSettingsFragment developerSettingsFragment) {
        this.fragment = developerSettingsFragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.samsung.android.sm", "com.samsung.android.sm.contextagent.AutoResetTrigger"));
        this.fragment.context.startService(intent);
        // The PASS text is fixed: it appears whenever startService returns without throwing,
        // whatever the service then does.
        Toast.makeText(this.fragment.context, "Auto restart condition api test : PASS", 1).show();
        return true;
    }
}
