/*
 * Starts the battery, storage, RAM and notification monitors and zeroes the last update check and
 * success times. It then turns on tester mode in the "testermode" preferences and starts the
 * periodic junk-clean service directly by component. A receiver for the tester-mode auto-clean
 * action is registered once and kept in the fragment, so it can toast the outcome of the run.
 */
package com.samsung.android.sm.ui.dev;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.preference.Preference;
import android.widget.Toast;

import com.samsung.android.sm.R;
import com.samsung.android.sm.base.SmPreferences;
import com.samsung.android.sm.service.ServiceUtils;

class AutoCleanTestClickListener implements Preference.OnPreferenceClickListener {
    final DeveloperSettingsFragment fragment;

    AutoCleanTestClickListener(DeveloperSettingsFragment developerSettingsFragment) {
        this.fragment = developerSettingsFragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        ServiceUtils.startBatteryMonitor(this.fragment.context);
        ServiceUtils.startStorageMonitor(this.fragment.context);
        ServiceUtils.startRamMonitor(this.fragment.context);
        ServiceUtils.startNotificationMonitor(this.fragment.context);
        SmPreferences.setLastUpdateCheckTime(this.fragment.context, 0L);
        SmPreferences.setLastUpdateSuccessTime(this.fragment.context, 0L);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.samsung.android.sm.ACTION_TESTER_MODE_AUTO_CLEAN");
        // The null check stops a second click from registering another receiver; the one already
        // stored in the fragment is reused.
        if (this.fragment.secondaryReceiver == null) {
            this.fragment.secondaryReceiver = new AutoCleanResultReceiver(this);
            this.fragment.context.registerReceiver(this.fragment.secondaryReceiver, intentFilter);
        }
        // The tester-mode flag is written before the service starts. apply() saves to disk
        // asynchronously but updates the in-memory preferences at once, so readers in this process
        // see the flag right away.
        SharedPreferences.Editor editor = this.fragment.context.getSharedPreferences("testermode", 0).edit();
        editor.putBoolean("sm_is_tester_mode", true);
        editor.apply();
        Intent storageService = new Intent();
        storageService.setComponent(new ComponentName("com.samsung.android.sm", "com.samsung.android.sm.opt.storage.StorageCleanIntentService"));
        storageService.setAction("com.samsung.android.sm.ACTION_PERIODIC_CLEAN_JUNK");
        storageService.putExtra("SKIP", false);
        this.fragment.context.startService(storageService);
        Toast.makeText(this.fragment.context, R.string.settings_title_test_auto_clean_toast, 0).show();
        return true;
    }
}
