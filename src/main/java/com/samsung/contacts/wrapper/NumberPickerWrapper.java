/*
 * Static pass-throughs to a NumberPicker: its inner EditText, the class's two-digit formatter and
 * a maximum input length setting.
 */
package com.samsung.contacts.wrapper;

import android.widget.EditText;
import android.widget.NumberPicker;

public class NumberPickerWrapper {

    public static EditText getMText(NumberPicker numberPickerView) {
        return numberPickerView.getMText();
    }

    public static NumberPicker.Formatter getTwoDigitFormatter() {
        return NumberPicker.getTwoDigitFormatter();
    }

    public static void twSetMaxInputLength(NumberPicker numberPickerView, int length) {
        numberPickerView.twSetMaxInputLength(length);
    }
}
