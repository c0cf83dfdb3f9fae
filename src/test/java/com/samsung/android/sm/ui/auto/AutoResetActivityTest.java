/*
 * Drives the auto reset settings screen end to end. It opens the screen through its intent action,
 * flips the switch, picks a time in the time picker and a day on the weekly list screen, and
 * checks each step against the stored preferences, the secure setting and the alarm the shadow
 * AlarmManager recorded. All steps share one activity and one ShadowAlarmManager, so each alarm
 * check depends on which alarms the earlier steps left queued. The weekly screen runs as a second
 * activity, and its result is handed back by hand.
 */
package com.samsung.android.sm.ui.auto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.ListView;

import com.samsung.android.sm.R;
import com.samsung.android.sm.base.SmPreferences;
import com.samsung.android.sm.ui.dialog.TimePickerFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class AutoResetActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void switchTimeAndDayAreStoredAndTheAlarmSetForThem() {
        Intent open = new Intent("com.samsung.android.sm.ACTION_AUTO_RESET_SETTING").setPackage(app.getPackageName());
        // Fails if the manifest no longer maps the action to AutoResetActivity, so the screen is
        // opened the way an intent sender would open it.
        assertEquals(AutoResetActivity.class.getName(), app.getPackageManager().resolveActivity(open, 0).activityInfo.name);
        // Stores a known day other than Friday before the activity is created, so the Friday check
        // further down proves that the list click wrote the day.
        SmPreferences.getInstance(app).setAutoResetDay(Calendar.MONDAY);
        ActivityController<AutoResetActivity> controller = Robolectric.buildActivity(AutoResetActivity.class, open).setup();
        Activity activity = controller.get();
        // One shadow serves the whole test: getNextScheduledAlarm removes the alarm it returns,
        // while peekNextScheduledAlarm leaves it queued, and that decides what the later checks
        // see.
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));

        activity.findViewById(R.id.switch_bar).performClick();
        // With a default of 0, a 1 can only come from the switch writing the setting.
        assertEquals(1, Settings.Secure.getInt(app.getContentResolver(), "sec_silent_auto_reset", 0));
        assertEquals("com.samsung.android.sm.ACTION_AUTO_RESET",
                shadowOf(alarms.getNextScheduledAlarm().operation).getSavedIntent().getAction());

        activity.findViewById(R.id.restart_time_layout).performClick();
        // Runs the main looper's pending work, including the transaction that adds the picker, so
        // getFragments below can find it.
        shadowOf(Looper.getMainLooper()).idle();
        TimePickerFragment picker = (TimePickerFragment) activity.getFragmentManager().getFragments().stream()
                .filter(f -> f instanceof TimePickerFragment).findFirst().get();
        // Calls the picker's callback directly with 04:30; no picker widget is passed, so the view
        // argument is null.
        picker.onTimeSet(null, 4, 30);
        assertEquals(4, SmPreferences.getInstance(app).getAutoResetTimeHour());
        assertEquals(30, SmPreferences.getInstance(app).getAutoResetTimeMin());
        Calendar at = Calendar.getInstance();
        // Converts the queued alarm's trigger time back to a local hour and minute; the date is
        // not checked, so any day passes as long as the alarm is at 04:30.
        at.setTimeInMillis(alarms.peekNextScheduledAlarm().triggerAtTime);
        assertEquals(4, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, at.get(Calendar.MINUTE));

        activity.findViewById(R.id.weekly_layout).performClick();
        // This intent is used twice: to build the weekly screen and, later, to address the result
        // back to the first screen.
        Intent weekly = shadowOf(activity).getNextStartedActivity();
        ActivityController<AutoResetWeeklyActivity> days = Robolectric.buildActivity(AutoResetWeeklyActivity.class, weekly).setup();
        ListView list = days.get().findViewById(android.R.id.list);
        int first = Calendar.getInstance().getFirstDayOfWeek();
        // Gives Friday's position when the rows start at the locale's first day of the week: with
        // Sunday first, (6 - 1 + 7) % 7 = 5; with Monday first, (6 - 2 + 7) % 7 = 4.
        int position = (Calendar.FRIDAY - first + 7) % 7;
        list.performItemClick(list.getChildAt(position), position, position);
        assertEquals(Calendar.FRIDAY, SmPreferences.getInstance(app).getAutoResetDay());
        assertTrue(days.get().isFinishing());

        // Removes the next queued alarm, so the check below reads an entry that is still queued
        // after the cancelled result arrives.
        alarms.getNextScheduledAlarm();
        // Hands RESULT_CANCELED back as the reply to the weekly intent; the check after it shows
        // that an auto reset alarm is queued even after a cancel.
        shadowOf(activity).receiveResult(weekly, Activity.RESULT_CANCELED, null);
        assertEquals("com.samsung.android.sm.ACTION_AUTO_RESET",
                shadowOf(alarms.getNextScheduledAlarm().operation).getSavedIntent().getAction());

        // A second click turns the feature off; reading with a default of 1 means the 0 was
        // written.
        activity.findViewById(R.id.switch_bar).performClick();
        assertEquals(0, Settings.Secure.getInt(app.getContentResolver(), "sec_silent_auto_reset", 1));
        controller.pause().stop().destroy();
    }
}
