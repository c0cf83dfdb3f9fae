/*
 * Zeroes the saved dialog count and then launches the app-sleep dialog through a fresh manager, so
 * the dialog can be tried again from the developer menu.
 */
package com.samsung.android.sm.ui.dev;

import android.preference.Preference;

import com.samsung.android.sm.ui.battery.appsleepinchina.AppSleepInChinaManager;

class AppSleepChinaClickListener implements Preference.OnPreferenceClickListener {
    final DeveloperSettingsFragment fragment;

    AppSleepChinaClickListener(DeveloperSettingsFragment developerSettingsFragment) {
        this.fragment = developerSettingsFragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        AppSleepInChinaManager appSleepInChinaManager = new AppSleepInChinaManager();
        // The count is reset before the launch, so the dialog opens after the count is already
        // zero.
        appSleepInChinaManager.saveDialogCount(this.fragment.context, 0);
        appSleepInChinaManager.launchDialog2(this.fragment.context, true, false);
        return true;
    }
}
