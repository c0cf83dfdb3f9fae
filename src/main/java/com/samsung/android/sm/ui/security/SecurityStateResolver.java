/*
 * Works out one summary security state from stored preferences and the number of stored threats.
 * The checks run in a fixed priority: anti-malware disabled, EULA not agreed, feature not in use,
 * any threat present, and finally the age of the last scan decides between safe and at risk.
 */
package com.samsung.android.sm.ui.security;

import android.content.Context;

public class SecurityStateResolver {

    public enum SecurityState {
        STATE_DISABLED,
        STATE_EULA_UNCONFIRMED,
        STATE_EULA_INACTIVATED,
        STATE_SAFE,
        STATE_AT_RISK,
        STATE_THREAT_DETECTED,
    }

    public static SecurityState resolveState(Context context) {
        SecurityState ret;
        DeviceSecurityPreferences prefs = new DeviceSecurityPreferences(context);
        if (prefs.isAntiMalwareDisabled()) {
            ret = SecurityState.STATE_DISABLED;
        } else if (!prefs.isEulaAgreed()) {
            ret = SecurityState.STATE_EULA_UNCONFIRMED;
        } else if (!prefs.isFunctionUsage()) {
            ret = SecurityState.STATE_EULA_INACTIVATED;
        } else if (new ThreatRepository(context).countThreats() > 0) {
            ret = SecurityState.STATE_THREAT_DETECTED;
        } else {
            long lastScannedTime = prefs.getLastScannedTime();
            // With no scan recorded (0), the time initialisation completed is used as the
            // reference time instead.
            if (lastScannedTime == 0L) {
                lastScannedTime = prefs.getInitializationCompletedTime();
            }
            // at risk when the last scan is more than seven days old
            if (lastScannedTime <= 0L || System.currentTimeMillis() - lastScannedTime <= 604800000) {
                ret = SecurityState.STATE_SAFE;
            } else {
                ret = SecurityState.STATE_AT_RISK;
            }
        }
        return ret;
    }
}
