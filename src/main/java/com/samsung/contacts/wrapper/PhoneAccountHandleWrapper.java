/*
 * Puts a call-capable phone account handle into an intent under EXTRA_PHONE_ACCOUNT_HANDLE. The
 * handle is either the first or the second account in the TelecomManager's list.
 */
package com.samsung.contacts.wrapper;

import android.content.Intent;
import android.telecom.TelecomManager;

public class PhoneAccountHandleWrapper {

    public static void intentPutExtraSIM_SLOT_2(TelecomManager telecomManager, Intent intent) {
        // Second call-capable account, only when more than one exists
        if (telecomManager.hasMultipleCallCapableAccounts()) {
            intent.putExtra(TelecomManager.EXTRA_PHONE_ACCOUNT_HANDLE,
                    telecomManager.getCallCapablePhoneAccounts().get(1));
        }
    }

    /**
     * Needs at least one call-capable account; on an empty list, get(0) throws
     * IndexOutOfBoundsException.
     */
    public static void intentPutExtra(TelecomManager telecomManager, Intent intent) {
        // First call-capable account
        intent.putExtra(TelecomManager.EXTRA_PHONE_ACCOUNT_HANDLE,
                telecomManager.getCallCapablePhoneAccounts().get(0));
    }

    public static boolean hasMultipleCallCapableAccounts(TelecomManager telecomManager) {
        return telecomManager.hasMultipleCallCapableAccounts();
    }
}
