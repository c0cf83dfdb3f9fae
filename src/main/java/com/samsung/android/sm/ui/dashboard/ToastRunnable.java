/*
 * Wraps a message so that a later posted run can show it as a short toast with the dashboard's
 * context.
 */
package com.samsung.android.sm.ui.dashboard;

import android.widget.Toast;

class ToastRunnable implements Runnable {
	final DashboardMainFragment dashboard;
	final String message;

	ToastRunnable(final DashboardMainFragment dashboard, final String message) {
		this.dashboard = dashboard;
		this.message = message;
	}

	@Override
	public void run() {
		Toast.makeText(dashboard.context, message, Toast.LENGTH_SHORT).show();
	}
}
