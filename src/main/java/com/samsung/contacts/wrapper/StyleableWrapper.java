/*
 * Re-exports the platform Theme and ContactsDataKind styleable arrays together with indices into
 * them. Each index picks an attribute in a TypedArray obtained with its matching array.
 */
package com.samsung.contacts.wrapper;

/**
 * {@link android.R.styleable} value holder
 *
 */
public class StyleableWrapper {

    /**
     * R.styleable.Theme_textColorSecondary
     */
    public static final int Theme_textColorSecondary = android.R.styleable.Theme_textColorSecondary;

    public static final int[] Theme = android.R.styleable.Theme;
    public static final int[] ContactsDataKind = android.R.styleable.ContactsDataKind;

    public static final int ContactsDataKind_allContactsName = android.R.styleable.ContactsDataKind_allContactsName;
}
