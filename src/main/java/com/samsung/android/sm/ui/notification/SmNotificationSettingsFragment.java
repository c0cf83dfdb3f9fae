/*
 * Builds its preference screen in code rather than from XML and copies each control's state
 * straight into SmPreferences. The switch reports through onPreferenceChange and the drop-down
 * through onSelect. Both handlers return true, so the control keeps the new value.
 */
package com.samsung.android.sm.ui.notification;

import android.content.Context;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.preference.SwitchPreference;

import com.samsung.android.sm.R;
import com.samsung.android.sm.base.SmPreferences;

/**
 * The app's notification settings: the heads-ups about apps that drain the battery or keep
 * stopping (read by CrashedAppLoggingService) and the app power saving notification (read by
 * AppLockingNotiReceiver), both kept in SmPreferences.
 */
public class SmNotificationSettingsFragment extends PreferenceFragment
        implements Preference.OnPreferenceChangeListener, DropDownPreference.SelectionCallback {

    private SmPreferences prefs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getActivity();
        prefs = SmPreferences.getInstance(context);
        PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(context);

        SwitchPreference abnormalApp = new SwitchPreference(context);
        // Not persistent, so the switch's state lives only in SmPreferences, read here at
        // creation, and is not also written to the default shared preferences.
        abnormalApp.setPersistent(false);
        abnormalApp.setTitle(R.string.noti_settings_abnormal_app);
        abnormalApp.setSummary(R.string.noti_settings_abnormal_app_summary);
        abnormalApp.setChecked(prefs.isAbnormalAppNotiEnabled());
        abnormalApp.setOnPreferenceChangeListener(this);
        screen.addPreference(abnormalApp);

        DropDownPreference appLocking = new DropDownPreference(context);
        appLocking.setTitle(R.string.noti_settings_applocking);
        appLocking.addItem(R.string.show_notifications, true);
        appLocking.addItem(R.string.block_notification, false);
        screen.addPreference(appLocking);
        // The callback is attached only after selectValue, so showing the stored value at start is
        // not passed to onSelect as a user change.
        appLocking.selectValue(prefs.isApplockNotiEnabled());
        appLocking.setSelectionCallback(this);

        setPreferenceScreen(screen);
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Only the abnormal-app switch registers this listener, so newValue is always its Boolean.
        // The cast would fail if another preference were wired here.
        prefs.setAbnormalAppNotiEnabled((Boolean) newValue);
        return true;
    }

    @Override
    public boolean onSelect(int position, Object value) {
        // value is the Boolean given to addItem: true for the show item and false for the block
        // item, so position is not needed.
        prefs.setApplockNotiEnabled((Boolean) value);
        return true;
    }
}
