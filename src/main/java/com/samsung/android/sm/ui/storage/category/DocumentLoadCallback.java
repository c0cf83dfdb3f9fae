/*
 * Receives the document scan result and hands it to the owning fragment. An empty list disables
 * the selection controls and shows the empty view; otherwise selection is enabled. The list then
 * goes to the adapter with type 3, and the selection summary is recomputed.
 */
package com.samsung.android.sm.ui.storage.category;

import java.util.ArrayList;

import com.samsung.android.sm.opt.storage.scan.LargeFileEntry;
import com.samsung.android.sm.opt.storage.scan.LargeFileScanTask;

class DocumentLoadCallback implements LargeFileScanTask.LargeFileScanListener {

	private final NormalFileDetailFragment fragment;

	DocumentLoadCallback(NormalFileDetailFragment normalFileDetailFragment) {
		this.fragment = normalFileDetailFragment;
	}

	@Override
	public void onResult(ArrayList<LargeFileEntry> docFiles) {
		if (docFiles.isEmpty()) {
			fragment.setSelectionEnabled(false);
			fragment.showEmptyView(); 
		} else {
			fragment.setSelectionEnabled(true);
		}
		fragment.adapter.setItems(docFiles, 3);
		if (fragment.selectionUpdater != null) {
			fragment.selectionUpdater.run();
		}
	}
}
