/*
 * Defines one integer phone-type constant, PHONE_TYPE_IMS, for comparing phone type values.
 */
package com.samsung.contacts.wrapper;

public class PhoneConstantsWrapper {
    public static final int PHONE_TYPE_IMS = 5;
}
