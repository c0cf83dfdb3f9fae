/*
 * Re-exports resource ids and styleable arrays from the internal and public android R classes, so
 * callers read them through one class. Styleable index fields such as DatePicker_startYear are
 * positions within the matching array field, here DatePicker. They are used to read a TypedArray
 * obtained with that array.
 */
package com.samsung.contacts.wrapper;

/**
 * {@link com.android.internal} value holder
 *
 */
public class InternalWrapper {
    // For DatePicker
    public final static int[] DatePicker = com.android.internal.R.styleable.DatePicker;
    public final static int DatePicker_startYear = com.android.internal.R.styleable.DatePicker_startYear;
    public final static int DatePicker_endYear = com.android.internal.R.styleable.DatePicker_endYear;

    //For ContactsDataKind
    public final static int ContactsDataKind_mimeType = com.android.internal.R.styleable.ContactsDataKind_mimeType;
    public final static int ContactsDataKind_summaryColumn = com.android.internal.R.styleable.ContactsDataKind_summaryColumn;
    public final static int ContactsDataKind_detailColumn = com.android.internal.R.styleable.ContactsDataKind_detailColumn;

    //For ok
    public final static int ok = android.R.string.ok;
    //For cancel
    public final static int cancel = android.R.string.cancel;
    //For set button of time picker
    public final static int date_time_set = com.android.internal.R.string.date_time_set;
    //For background
    public final static int mainbg_pattern_mainarea = 17303056;
}
