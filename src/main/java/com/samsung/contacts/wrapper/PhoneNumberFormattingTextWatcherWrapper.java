/*
 * Builds a PhoneNumberFormattingTextWatcher that formats typed numbers by the rules of the given
 * country code.
 */
package com.samsung.contacts.wrapper;

import android.telephony.PhoneNumberFormattingTextWatcher;

public class PhoneNumberFormattingTextWatcherWrapper {
    public static PhoneNumberFormattingTextWatcher getPhoneNumberFormattingTextWatcher(String countryCode) {
        return new PhoneNumberFormattingTextWatcher(countryCode);
    }
}
