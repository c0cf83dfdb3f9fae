/*
 * Stand-in for the vendor UI library's TwTimePickerDialog (com.sec.android.touchwiz.app), which no
 * registry serves: an AlertDialog holding a TwTimePicker; its positive button hands the picked
 * time to the OnTimeSetListener.
 */
package com.sec.android.touchwiz.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.sec.android.touchwiz.widget.TwTimePicker;

public class TwTimePickerDialog extends AlertDialog implements DialogInterface.OnClickListener {

    public interface OnTimeSetListener {
        void onTimeSet(TwTimePicker view, int hourOfDay, int minute);
    }

    private final TwTimePicker mTimePicker;
    private final OnTimeSetListener mTimeSetListener;

    public TwTimePickerDialog(Context context, int themeResId, OnTimeSetListener listener,
            int hourOfDay, int minute, boolean is24HourView) {
        super(context, themeResId);
        mTimeSetListener = listener;
        mTimePicker = new TwTimePicker(getContext());
        mTimePicker.setIs24HourView(is24HourView);
        mTimePicker.setHour(hourOfDay);
        mTimePicker.setMinute(minute);
        setView(mTimePicker);
        setButton(BUTTON_POSITIVE, context.getText(android.R.string.ok), this);
        setButton(BUTTON_NEGATIVE, context.getText(android.R.string.cancel), this);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == BUTTON_POSITIVE && mTimeSetListener != null) {
            mTimeSetListener.onTimeSet(mTimePicker, mTimePicker.getHour(), mTimePicker.getMinute());
        }
    }
}
