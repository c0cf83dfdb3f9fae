/*
 * Turns a tap in the weekly list into a Calendar weekday, saves it through SmPreferences, and
 * finishes the weekly activity, which makes AutoResetFragment reschedule the alarm.
 */
package com.samsung.android.sm.ui.auto;

import android.util.secutil.Log;
import android.view.View;
import android.widget.AdapterView;

import com.samsung.android.sm.base.SmPreferences;

import java.util.Calendar;

class DayClickListener implements AdapterView.OnItemClickListener {
    final WeeklyResetFragment fragment;

    DayClickListener(WeeklyResetFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int dayOfWeek = position + fragment.firstDayOfWeek;
        // wrap around past the last day of the week
        if (dayOfWeek > Calendar.SATURDAY) {
            // For example, with firstDayOfWeek MONDAY (2), position 6 gives 8, which wraps to 1
            // (SUNDAY); with SUNDAY (1), the seven positions give 1 to 7 with no wrap.
            dayOfWeek -= Calendar.SATURDAY;
        }

        SmPreferences.getInstance(fragment.context).setAutoResetDay(dayOfWeek);
        Log.secD(WeeklyResetFragment.logTag, "The day : " + dayOfWeek);
        fragment.getActivity().finish();
    }
}
