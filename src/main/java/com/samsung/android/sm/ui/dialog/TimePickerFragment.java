/*
 * Shows a time picker preset to the stored auto reset time and passes the chosen hour and minute
 * on to a TimeSetCallback.
 */
package com.samsung.android.sm.ui.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.text.format.DateFormat;

import com.samsung.android.sm.R;
import com.samsung.android.sm.base.SmPreferences;
import com.sec.android.touchwiz.app.TwTimePickerDialog;
import com.sec.android.touchwiz.widget.TwTimePicker;

import java.util.Calendar;

public class TimePickerFragment extends DialogFragment implements TwTimePickerDialog.OnTimeSetListener {

    /**
     * Optional; when it is unset, the chosen time is dropped.
     */
    private TimeSetCallback listener;

    public interface TimeSetCallback {
        void onTimeSet2(int hour, int minutes);
    }

    public void setOnTimeSetListener(TimeSetCallback listener){
        this.listener = listener;
    }

    @Override
    public void onTimeSet(TwTimePicker twTimePicker, int hours, int minutes) {
        if (listener != null) {
            listener.onTimeSet2(hours, minutes);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Starts from the current moment and replaces only the hour and minute. Calendar is
        // lenient by default, so an out-of-range stored value rolls over; a stored hour of 25
        // would read back as 1. The picker's 24-hour mode follows the device setting.
        Calendar c = Calendar.getInstance();

        c.set(Calendar.HOUR_OF_DAY, SmPreferences.getInstance(getActivity()).getAutoResetTimeHour());
        c.set(Calendar.MINUTE, SmPreferences.getInstance(getActivity()).getAutoResetTimeMin());
        // Use the stored auto reset time as the default values for the picker
        return new TwTimePickerDialog(getActivity(), R.style.TimePickerDialogTheme, this,
                c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), DateFormat.is24HourFormat(getActivity()));
    }

}
