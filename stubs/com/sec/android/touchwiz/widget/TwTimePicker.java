/*
 * Stand-in for the vendor UI library's TwTimePicker (com.sec.android.touchwiz.widget), which no
 * registry serves: the framework TimePicker.
 */
package com.sec.android.touchwiz.widget;

import android.content.Context;
import android.widget.TimePicker;

public class TwTimePicker extends TimePicker {

    public TwTimePicker(Context context) {
        super(context);
    }
}
