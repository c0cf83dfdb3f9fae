/*
 * A settings screen for a scheduled automatic restart: a switch bar writes the secure setting
 * "sec_silent_auto_reset", a time row opens a TimePickerFragment, and a day row launches
 * AutoResetWeeklyActivity for a result. Time and day are kept in SmPreferences, and
 * refreshTimeAndDay redraws both in onCreateView and in onResume, so a day picked on the weekly
 * screen shows on return. A switch change, a time choice and a return from the weekly screen each
 * end in updateAlarm, which either schedules an exact alarm with code 2345 and starts
 * InfoSendTask, or cancels that alarm. context is set in onAttach, which runs before onCreateView
 * reads it.
 */
package com.samsung.android.sm.ui.auto;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.util.secutil.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.samsung.android.sm.R;
import com.samsung.android.sm.base.SmPreferences;
import com.samsung.android.sm.base.SmartManagerUtils;
import com.samsung.android.sm.service.ServiceUtils;
import com.samsung.android.sm.ui.dialog.TimePickerFragment;
import com.samsung.android.sm.ui.widget.SwitchBar;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class AutoResetFragment extends Fragment implements
        View.OnClickListener, TimePickerFragment.TimeSetCallback, SwitchBar.SwitchBarListener {

    private static final String logTag = AutoResetFragment.class.getSimpleName();
    private Context context;

    /**
     * The pattern "EEE" gives the short weekday name in the default locale, such as "Mon".
     */
    private SimpleDateFormat dayFormat = new SimpleDateFormat("EEE");

    private TextView restartTimeText;
    private TextView dayText;
    private LinearLayout restartTimeLayout;
    private LinearLayout weeklyLayout;
    private SwitchBar switchBar;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        ActionBar actionBar = getActivity().getActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.auto_cleaner);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }

        View layout = inflater.inflate(R.layout.auto_reset_manage_fragment, container, false);

        // The starting switch state comes from ServiceUtils, not from SmPreferences, and the
        // listener is attached only after setChecked.
        boolean enabled = ServiceUtils.isSilentAutoResetEnabled(context);
        switchBar = (SwitchBar) layout.findViewById(R.id.switch_bar);
        switchBar.setEnabled(true);
        switchBar.setChecked(enabled);
        switchBar.show();
        switchBar.addSwitchBarListener(this);

        initViews(layout);
        bindSummary(layout);
        // initViews must run first, because refreshTimeAndDay writes into restartTimeText and
        // dayText.
        refreshTimeAndDay();

        return layout;
    }

    @Override
    public void onResume() {
        super.onResume();
        // This call and onSwitchChanged are the only places that set the enabled state and dimming
        // of the two rows, so the rows always match the switch after a resume.
        setLayoutsEnabled(switchBar.isChecked());
        refreshTimeAndDay();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result from the weekly picker, including a cancel, reschedules the alarm, because
        // the day stored in SmPreferences may have changed; neither the request code nor the
        // result code is checked.
        updateAlarm();
    }

    private void setLayoutsEnabled(boolean enabled) {
        restartTimeLayout.setEnabled(enabled);
        weeklyLayout.setEnabled(enabled);

        // Disabled rows stay visible but are drawn at 40% opacity, and enabled rows at full
        // opacity.
        float disabledAlpha = (float) 0.4;
        restartTimeLayout.setAlpha(enabled ? (float) 1.0 : disabledAlpha);
        weeklyLayout.setAlpha(enabled ? (float) 1.0 : disabledAlpha);
    }

    private void initViews(View layout) {
        restartTimeLayout = (LinearLayout) layout.findViewById(R.id.restart_time_layout);
        weeklyLayout = (LinearLayout) layout.findViewById(R.id.weekly_layout);

        restartTimeText = (TextView) layout.findViewById(R.id.auto_cleaner_settings_time_second);
        dayText = (TextView) layout.findViewById(R.id.auto_cleaner_setting_day_second);

        restartTimeLayout.setOnClickListener(this);
        weeklyLayout.setOnClickListener(this);
    }

    private void bindSummary(View layout) {
        TextView summaryText = (TextView) layout.findViewById(R.id.auto_cleaner_summary_text);
        TextView summarySubText = (TextView) layout.findViewById(R.id.auto_cleaner_summary_sub_text);

        summaryText.setText(
                getString(R.string.auto_cleaner_summary)
                        + "\n\n"
                        + getString(R.string.auto_cleaner_summary_sub));
        summarySubText.setText(
                getString(R.string.auto_cleaner_bullet) + " "
                        + getString(R.string.auto_cleaner_summary_condition_lcd) + "\n"
                        + getString(R.string.auto_cleaner_bullet) + " "
                        + getString(R.string.auto_cleaner_summary_condition_use) + "\n"
                        + getString(R.string.auto_cleaner_bullet) + " "
                        + getString(R.string.auto_cleaner_summary_condition_battery, 30) + "\n"
                        + getSimConditionText()
                        + getString(R.string.auto_cleaner_bullet) + " "
                        + getString(R.string.auto_cleaner_summary_condition_encrypted));
    }

    /**
     * Adds the SIM bullet with its own trailing newline only when shouldHideEmbeddedSimSettings
     * returns true; otherwise it adds an empty string, so the encrypted bullet comes straight
     * after the battery bullet.
     */
    private String getSimConditionText() {
        return SmartManagerUtils.shouldHideEmbeddedSimSettings(context)
                ? getString(R.string.auto_cleaner_bullet) + " "
                + getString(R.string.auto_cleaner_summary_condition_sim) + "\n" : "";
    }

    private void refreshTimeAndDay() {
        restartTimeText.setText(SmPreferences.getInstance(context).getAutoResetTimeText(context));

        int day = SmPreferences.getInstance(context).getAutoResetDay();
        final String dayString;
        // Calendar.SUNDAY is 1 and SATURDAY is 7, so a stored value such as 0 or 8 takes this
        // branch.
        if (day < Calendar.SUNDAY || day > Calendar.SATURDAY) {
            // invalid stored day: show Monday and turn the switch off
            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
            dayString = dayFormat.format(cal.getTime());
            // Unchecking here also fires onSwitchChanged, which writes 0 to the secure setting
            // and cancels the alarm.
            switchBar.setChecked(false);
        } else {
            Calendar cal = Calendar.getInstance();
            // Setting DAY_OF_WEEK on today's calendar moves to that weekday in the current week;
            // for example, day 3 formats as "Tue" in an English locale.
            cal.set(Calendar.DAY_OF_WEEK, day);
            dayString = dayFormat.format(cal.getTime());
        }

        dayText.setText(dayString);
    }

    @Override
    public void onSwitchChanged(Switch switchButton, boolean checked) {
        // The switch is locked while the setting is written and the rows are updated, then
        // unlocked before the alarm work.
        switchBar.setEnabled(false);
        // updateAlarm runs after this write and decides through
        // ServiceUtils.isSilentAutoResetEnabled whether to schedule the alarm or cancel it.
        Settings.Secure.putInt(context.getContentResolver(), "sec_silent_auto_reset", checked ? 1 : 0);
        setLayoutsEnabled(checked);
        switchBar.setEnabled(true);
        updateAlarm();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.restart_time_layout) {
            TimePickerFragment newFragment = new TimePickerFragment();
            newFragment.setOnTimeSetListener(this);
            newFragment.show(getFragmentManager(), null);
        } else if (view.getId() == R.id.weekly_layout) {
            Intent startIntent = new Intent(context, AutoResetWeeklyActivity.class);
            // 2345 is also the request code used for the alarm in updateAlarm.
            startActivityForResult(startIntent, 2345);
        }
    }

    @Override
    public void onTimeSet2(int hour, int minute) {
        SmPreferences.getInstance(context).setAutoResetTime(hour, minute);
        // The label is read back from SmPreferences rather than built from hour and minute here,
        // so it matches what refreshTimeAndDay shows.
        restartTimeText.setText(SmPreferences.getInstance(context).getAutoResetTimeText(context));
        updateAlarm();
    }

    /**
     * Scheduling and cancelling both use the action "com.samsung.android.sm.ACTION_AUTO_RESET" and
     * code 2345, and the fire time comes from ServiceUtils.getAutoResetCalendar, which reads the
     * stored time and day.
     */
    private void updateAlarm() {
        if (ServiceUtils.isSilentAutoResetEnabled(context)) {
            ServiceUtils.setExactAlarm(context, ServiceUtils.getAutoResetCalendar(context),
                    new Intent("com.samsung.android.sm.ACTION_AUTO_RESET"), 2345);
            sendInfo();
        } else {
            // The new Exception is passed only so that the debug log carries the call stack that
            // led to the release.
            Log.secD(logTag, "Release alarm", new Exception());
            ServiceUtils.cancelAlarm(context, "com.samsung.android.sm.ACTION_AUTO_RESET", 2345);
        }
    }

    private void sendInfo() {
        try {
            // InfoSendTask runs on a new thread, away from the UI thread; the catch covers only a
            // failure to start that thread, not errors thrown inside run.
            new Thread(new InfoSendTask(this)).start();
        } catch (Exception ex) {
            Log.secW(logTag, "exception during send info", ex);
        }
    }
}
