/*
 * Forwards a list of displayed value labels and a toggle flag to a TwNumberPicker.
 */
package com.samsung.contacts.wrapper;

import com.sec.android.touchwiz.widget.TwNumberPicker;

public class TwNumberPickerWrapper {
    public static void setDisplayedValues(TwNumberPicker dpTimePicker, String[] am_pmStrings) {
        dpTimePicker.setDisplayedValues(am_pmStrings);
    }

    public static void setToggle(TwNumberPicker picker, boolean toggle) {
        picker.setToggle(toggle);
    }
}
