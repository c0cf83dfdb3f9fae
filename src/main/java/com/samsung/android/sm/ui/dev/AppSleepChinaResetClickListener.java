/*
 * Launches the app-sleep dialog with both flags false, then stores "-1" as the other-country
 * value, using one new manager instance for both calls.
 */
package com.samsung.android.sm.ui.dev;

import android.preference.Preference;

import com.samsung.android.sm.ui.battery.appsleepinchina.AppSleepInChinaManager;

class AppSleepChinaResetClickListener implements Preference.OnPreferenceClickListener {
    final DeveloperSettingsFragment fragment;

    AppSleepChinaResetClickListener(DeveloperSettingsFragment developerSettingsFragment) {
        this.fragment = developerSettingsFragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // A fresh manager is made on every click, and this listener keeps no state between clicks.
        AppSleepInChinaManager appSleepInChinaManager = new AppSleepInChinaManager();
        appSleepInChinaManager.launchDialog2(this.fragment.context, false, false);
        appSleepInChinaManager.setOtherCountryValue(this.fragment.context, "-1");
        return true;
    }
}
