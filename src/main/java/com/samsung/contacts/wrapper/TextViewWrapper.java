/*
 * Sets whether the soft keyboard appears when the given TextView gains focus.
 */
package com.samsung.contacts.wrapper;

import android.widget.TextView;

public class TextViewWrapper {

    public static void setShowSoftInputOnFocus(TextView atcAutoCompleteTextView, boolean show) {
        atcAutoCompleteTextView.setShowSoftInputOnFocus(show);
    }
}
