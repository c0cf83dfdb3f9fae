/*
 * Answers a button click by calling cancel() on the dialog, which runs the dialog's
 * OnCancelListener, if one is set, rather than finishing anything here.
 */
package com.samsung.android.sm.smartmanageredge;

import android.content.DialogInterface;

class OkClickListener implements DialogInterface.OnClickListener {
	final EdgeOptimizeCompleteActivity activity;

	OkClickListener(EdgeOptimizeCompleteActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		dialog.cancel();
	}
}
