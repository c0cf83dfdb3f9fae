/*
 * Static wrappers that send info, debug and warning messages under the "seatbelt" tag at the
 * matching log level.
 */
package com.samsung.android.sm.common.devicesecurity;

import android.util.secutil.Log;

public class SeatbeltLog {
    private static final String TAG = "seatbelt";

    public static void logInfo(String message) {
        Log.secI(TAG, message);
    }

    public static void logDebug(String message) {
        Log.secD(TAG, message);
    }

    public static void logWarningMessage(String message) {
        Log.secW(TAG, message);
    }
}
