/*
 * Static pass-throughs that send the security services' messages and exceptions to SeatbeltLog,
 * keeping no state.
 */
package com.samsung.android.sm.common.security;

import com.samsung.android.sm.ui.security.SeatbeltLog;

/**
 * The older security services' log: the same "seatbelt" log as the newer screens'.
 */
public class SecurityLog {
    public static void debug(String message) {
        SeatbeltLog.logDebug(message);
    }

    public static void info(String message) {
        SeatbeltLog.logDebug(message);
    }

    public static void printException(Exception e) {
        SeatbeltLog.logException(e);
    }
}
