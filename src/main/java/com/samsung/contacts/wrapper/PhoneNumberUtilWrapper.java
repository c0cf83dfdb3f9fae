/*
 * Turns libphonenumber's match result for two numbers into a plain int. Callers compare it against
 * these fields instead of the MatchType enum.
 */
package com.samsung.contacts.wrapper;

import com.android.i18n.phonenumbers.PhoneNumberUtil;
import com.android.i18n.phonenumbers.PhoneNumberUtil.MatchType;

public class PhoneNumberUtilWrapper {

    /**
     * Each constant is the enum ordinal, so its value follows the order in which MatchType
     * declares its values.
     */
    public static int NOT_A_NUMBER = MatchType.NOT_A_NUMBER.ordinal();

    public static int NO_MATCH = MatchType.NO_MATCH.ordinal();

    public static int EXACT_MATCH = MatchType.EXACT_MATCH.ordinal();

    public static int NSN_MATCH = MatchType.NSN_MATCH.ordinal();

    public static int SHORT_NSN_MATCH = MatchType.SHORT_NSN_MATCH.ordinal();

    public static int isNumberMatch(String firstNumber, String secondNumber) {
        PhoneNumberUtil phoneNumUtil = PhoneNumberUtil.getInstance();
        MatchType matchType = phoneNumUtil.isNumberMatch(firstNumber, secondNumber);
        switch (matchType) {
        case NOT_A_NUMBER:
            return NOT_A_NUMBER;
        case NO_MATCH:
            return NO_MATCH;
        case EXACT_MATCH:
            return EXACT_MATCH;
        case NSN_MATCH:
            return NSN_MATCH;
        case SHORT_NSN_MATCH:
            return SHORT_NSN_MATCH;
        default:
            break;
        }
        // -1 is returned only for a MatchType value not handled by the cases above.
        return -1;
    }

}
