/*
 * Posted to the UI thread after storage cleaning; it refreshes the storage view of the callback's
 * fragment.
 */
package com.samsung.android.sm.ui.dashboard;

class RefreshRunnable implements Runnable {
	final OptimizationCallback listener;

	RefreshRunnable(final OptimizationCallback callback) {
		listener = callback;
	}

	@Override
	public void run() {
		listener.dashboard.updateStorageView(false);
	}
}
