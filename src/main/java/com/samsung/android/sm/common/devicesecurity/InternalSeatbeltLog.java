/*
 * Writes exceptions and warnings under the "seatbelt-internal" tag. A stack trace is logged as the
 * exception class name, then one error line per frame indented by two spaces.
 */
package com.samsung.android.sm.common.devicesecurity;

import android.util.secutil.Log;

public class InternalSeatbeltLog {
    private static final String TAG = "seatbelt-internal";

    public static void logStackTrace(Exception e) {
        StackTraceElement[] tmpStr = e.getStackTrace();
        Log.secE(TAG, "Exception at:" + e.getClass().getName());
        for (StackTraceElement stackTraceElement : tmpStr) {
            Log.secE(TAG, "  " + stackTraceElement.toString());
        }
    }

    public static void logWarning(String message) {
        Log.secW(TAG, message);
    }
}
