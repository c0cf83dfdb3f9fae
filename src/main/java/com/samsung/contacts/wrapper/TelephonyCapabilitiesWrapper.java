/*
 * Asks TelephonyCapabilities whether the given phone type supports ADN.
 */
package com.samsung.contacts.wrapper;

import com.android.internal.telephony.TelephonyCapabilities;

public class TelephonyCapabilitiesWrapper {
    public static boolean supportsAdn(int phoneType) {
        return TelephonyCapabilities.supportsAdn(phoneType);
    }
}
