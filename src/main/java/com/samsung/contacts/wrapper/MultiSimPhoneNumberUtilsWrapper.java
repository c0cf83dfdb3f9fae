/*
 * Answers the emergency-number check with false for every number and slot.
 */
package com.samsung.contacts.wrapper;

public class MultiSimPhoneNumberUtilsWrapper {
    public static boolean isEmergencyNumber(String number, int simSlot) {
        return false;
    }
}
