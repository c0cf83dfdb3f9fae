/*
 * Static helpers that send debug, warning and error lines to the secutil Log under the tag
 * "seatbelt". logException writes the exception's class name, then one line per stack frame
 * indented by two spaces, without the exception message.
 */
package com.samsung.android.sm.ui.security;

import android.util.secutil.Log;

public class SeatbeltLog {
    public static void logDebug(String message) {
        Log.secD("seatbelt", message);
    }

    public static void logException(Exception e) {
        StackTraceElement[] stackTraces = e.getStackTrace();
        Log.secE("seatbelt", "Exception at:" + e.getClass().getName());
        for (StackTraceElement stackTrace : stackTraces) {
            Log.secE("seatbelt", "  " + stackTrace.toString());
        }
    }

    public static void logWarning(String message) {
        Log.secW("seatbelt", message);
    }
}
