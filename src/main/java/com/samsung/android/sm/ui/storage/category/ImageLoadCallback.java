/*
 * Receives the image load result and passes it to the fragment. An empty list disables selection
 * and shows the empty view; a non-empty list enables selection. The items are then set on the
 * adapter with type 0, and the selection summary is refreshed.
 */
package com.samsung.android.sm.ui.storage.category;

import java.util.ArrayList;

import com.samsung.android.sm.opt.storage.scan.ImageLoader;
import com.samsung.android.sm.opt.storage.scan.LargeFileEntry;

class ImageLoadCallback implements ImageLoader.LoadListener {
	private final NormalFileDetailFragment fragment;

	ImageLoadCallback(NormalFileDetailFragment normalFileDetailFragment) {
		this.fragment = normalFileDetailFragment;
	}

	@Override
	public void onResult(ArrayList<LargeFileEntry> docFiles) {
		if(docFiles.isEmpty()){   			
				fragment.setSelectionEnabled(false);
				fragment.showEmptyView(); 
    		} else {
			fragment.setSelectionEnabled(true);
		}
		fragment.adapter.setItems(docFiles, 0);
		if (fragment.selectionUpdater != null) {
			fragment.selectionUpdater.run();
		}
	}
}
