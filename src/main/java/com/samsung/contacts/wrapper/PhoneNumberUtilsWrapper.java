/*
 * Static pass-throughs to android.telephony.PhoneNumberUtils for formatting, normalizing, strict
 * comparison and URI or Unicode digit handling. Two further methods carry LTN in their names. Each
 * result comes straight from the platform call, with the arguments passed unchanged.
 */
package com.samsung.contacts.wrapper;

import android.content.Context;
import android.telephony.PhoneNumberUtils;

public class PhoneNumberUtilsWrapper {
    public static String formatNumber(String source, String defaultCountyIso,
            String ModemLang) {
        return PhoneNumberUtils.formatNumber(source, defaultCountyIso,
                ModemLang);
    }

    public static String formatNumber(String phoneNumber, int defaultFormattingType) {
        return PhoneNumberUtils.formatNumber(phoneNumber, defaultFormattingType);
    }

    public static String formatNumberToE164(String phoneNumber, String defaultCountryIso) {
        return PhoneNumberUtils.formatNumberToE164(phoneNumber, defaultCountryIso);
    }

    /**
     * Drops separator characters, so "555-1234" becomes "5551234".
     */
    public static String normalizeNumber(String phoneNumber) {
        return PhoneNumberUtils.normalizeNumber(phoneNumber);
    }

    public static boolean compareStrictly(String a, String b) {
       return PhoneNumberUtils.compareStrictly(a, b);
    }

    public static int getLTNContactsMatchLength(Context context) {
        return PhoneNumberUtils.getLTNContactsMatchLength(context);
    }

    public static boolean isLTNSpecialNumber(String number) {
        return PhoneNumberUtils.isLTNSpecialNumber(number);
    }

    public static String getUsernameFromUriNumber(String number) {
        return PhoneNumberUtils.getUsernameFromUriNumber(number);
    }

    public static String replaceUnicodeDigits(String number) {
        return PhoneNumberUtils.replaceUnicodeDigits(number);
    }
}
