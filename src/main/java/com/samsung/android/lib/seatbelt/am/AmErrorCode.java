package com.samsung.android.lib.seatbelt.am;

/**
 * The error code class.
 */
public class AmErrorCode {
    /**
     * Error code: unknown errors.
     */
    public static final int ERROR_UNKNOWN = 0;

    /**
     * Error code: timeout.
     */
    public static final int ERROR_TIMEOUT = 1;
}
