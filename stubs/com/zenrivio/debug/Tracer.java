/*
 * Stand-in for the anti-malware engine vendor's trace log: writes through android.util.Log.
 */
package com.zenrivio.debug;

import android.util.Log;

public final class Tracer {
    private Tracer() {
    }

    public static boolean isLoggable(String tag, int level) {
        return Log.isLoggable(tag, level);
    }

    public static void error(String tag, String message, Throwable t) {
        Log.e(tag, message, t);
    }
}
