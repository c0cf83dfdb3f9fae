package com.samsung.android.sm.ui.storage.category;

import java.util.ArrayList;

import com.samsung.android.sm.opt.storage.scan.LargeFileEntry;
import com.samsung.android.sm.opt.storage.scan.VideoLoader;

/**
 * Receives the video load result and passes it to the fragment. An empty list disables selection
 * and shows the empty view; otherwise selection is enabled. The items are set on the adapter with
 * type 1, and the selection summary is refreshed.
 */
class VideoLoadCallback implements VideoLoader.LoadListener {
	private final NormalFileDetailFragment fragment;

	VideoLoadCallback(NormalFileDetailFragment normalFileDetailFragment) {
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
		fragment.adapter.setItems(docFiles, 1);
		if (fragment.selectionUpdater != null) {
			fragment.selectionUpdater.run();
		}
	}
}
