/*
 * Checked exception for update calls that carries an integer error code; the no-argument form,
 * thrown when the engine is not idle, reports ERROR_UNKNOWN.
 */
package com.samsung.android.lib.seatbelt.am;

/**
 * Indicate errors occurred in the update.
 */
public class AmEngineUpdateException extends Exception {
    private final int errorCode;

    public AmEngineUpdateException() {
        super();
        this.errorCode = AmErrorCode.ERROR_UNKNOWN;
    }

    public AmEngineUpdateException(String msg, int errorCode) {
        super(msg);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
