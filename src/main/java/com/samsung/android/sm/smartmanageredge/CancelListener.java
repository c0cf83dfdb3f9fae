/*
 * Finishes the EdgeOptimizeCompleteActivity it was built with as soon as the dialog it listens to
 * is cancelled, whatever caused the cancel.
 */
package com.samsung.android.sm.smartmanageredge;

import android.content.DialogInterface;

class CancelListener implements DialogInterface.OnCancelListener {
	final EdgeOptimizeCompleteActivity activity;

	CancelListener(EdgeOptimizeCompleteActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		this.activity.finish();
	}
}
