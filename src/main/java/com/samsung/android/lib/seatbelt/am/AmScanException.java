/*
 * Checked exception for scan calls that carries an error code; the no-argument form defaults to
 * ERROR_UNKNOWN.
 */
package com.samsung.android.lib.seatbelt.am;

/**
 * Indicate errors occurred in the scan.
 */
public class AmScanException extends Exception {
    private final int errorCode;

    public AmScanException() {
        super();
        this.errorCode = AmErrorCode.ERROR_UNKNOWN;
    }

    public AmScanException(String msg, int errorCode) {
        super(msg);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
