/*
 * Schedules the auto-clean alarm for the slot that belongs to tomorrow's day type. The auto-clean
 * time preference then shows either the registered time or a failure summary.
 */
package com.samsung.android.sm.ui.dev;

import android.preference.Preference;

import com.samsung.android.sm.R;
import com.samsung.android.sm.service.ServiceUtils;

import java.util.Calendar;

class AutoCleanScheduleClickListener implements Preference.OnPreferenceClickListener {
    final DeveloperSettingsFragment fragment;

    AutoCleanScheduleClickListener(DeveloperSettingsFragment developerSettingsFragment) {
        this.fragment = developerSettingsFragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        int testSlot = ServiceUtils.getTomorrowDayType();
        int registerSlot = ServiceUtils.getAfpTime(this.fragment.context, testSlot);
        Calendar calendar = ServiceUtils.getAfpCalendar(registerSlot);
        ServiceUtils.scheduleAutoClean(this.fragment.context, calendar, "com.samsung.android.sm.ACTION_AUTO_CLEAN", 2352, registerSlot);
        // scheduleAutoClean has already been called, even for a zero or negative slot. Only the
        // summary tells the two cases apart: a positive slot shows the Calendar's time.
        if (registerSlot > 0) {
            this.fragment.autoCleanTimePref.setSummary("Registered at" + calendar.getTime());
        } else {
            this.fragment.autoCleanTimePref.setSummary(R.string.settings_title_test_auto_cleantime_set_fail_summary);
        }
        return true;
    }
}
