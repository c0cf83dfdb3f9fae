/*
 * Click handler for the result dialog's delete button: it dismisses the dialog, then starts junk
 * cleaning through the activity's scanner.
 */
package com.samsung.android.sm.ui.storage;

import android.util.secutil.Log;
import android.view.View;

class DeleteClickListener implements View.OnClickListener
{
	final StorageDialogScanListener listener;

	DeleteClickListener(StorageDialogScanListener p_listener)
	{
		this.listener = p_listener;
	}

	public void onClick(View view)
	{
		// If dismissing or cleaning throws IllegalArgumentException, the activity ends with
		// RESULT_CANCELED (0) and does not crash.
		try
		{
			this.listener.activity.dialog.dismiss();
			this.listener.activity.scanner.cleanJunkFiles();
		}
		catch (IllegalArgumentException e)
		{
			Log.secW("StorageDialogActivity", "IllegalArgumentException", e);
			this.listener.activity.setResult(0);
			this.listener.activity.finish();
		}
	}
}
