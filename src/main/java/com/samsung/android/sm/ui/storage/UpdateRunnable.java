/*
 * Run when a scan completes: copies the scanner's junk size into the fragment, fades out the
 * scanning view and builds the junk list adapter.
 */
package com.samsung.android.sm.ui.storage;

import android.util.secutil.Log;

class UpdateRunnable implements Runnable
{
	final StorageFragment owner;

	UpdateRunnable(StorageFragment paramStorageFragment)
	{
		this.owner = paramStorageFragment;
	}

	public void run()
	{
		// Does nothing once the activity is gone or finishing, so no view work happens after
		// teardown.
		if ((this.owner.getActivity() == null) || (this.owner.getActivity().isFinishing()))
		{
			return;
		}
		this.owner.junkSize = this.owner.junkScanner.getJunkSize();
		Log.secD(StorageFragment.TAG, "Detected junk size = " + this.owner.junkSize);
		this.owner.fadeOutScanning();
		this.owner.createJunkAdapter();
	}
}
