/*
 * Thin static wrappers over secutil Log's secD, secI and secE; only the tag is changed, and the
 * message passes through as given.
 */
package com.samsung.android.sm.database.lowpowercontext;

import android.util.secutil.Log;

/**
 * Log of the low-power context engine; every line carries the "LPC-" tag prefix.
 */
public class LowpowerLogger {
    private static final String PREFIX = "LPC-";

    public static void d(String tag, String msg) {
        Log.secD(PREFIX + tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.secI(PREFIX + tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.secE(PREFIX + tag, msg);
    }
}
