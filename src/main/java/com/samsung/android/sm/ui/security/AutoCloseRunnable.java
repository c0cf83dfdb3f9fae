/*
 * Closes the given AppVerificationDialog when run, after logging a warning that it closed because
 * the user chose no action.
 */
package com.samsung.android.sm.ui.security;

class AutoCloseRunnable implements Runnable {

	final AppVerificationDialog dialog;

	AutoCloseRunnable(final AppVerificationDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void run() {
		SeatbeltLog.logWarning("AppVerificationDialog.Runnable.run(): Closed automatically because user did not decide an action");
		dialog.finish();
	}
}
