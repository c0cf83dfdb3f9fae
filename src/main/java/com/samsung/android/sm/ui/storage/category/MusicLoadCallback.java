/*
 * Receives the large-audio result and passes it to the fragment. An empty list disables selection
 * and shows the empty view, otherwise selection is enabled. The items go to the adapter with type
 * 2, and the selection summary is refreshed.
 */
package com.samsung.android.sm.ui.storage.category;

import java.util.ArrayList;

import com.samsung.android.sm.opt.storage.scan.LargeFileEntry;

class MusicLoadCallback implements LargeMusicFileLoader.LoadListener{
	private final NormalFileDetailFragment fragment;
	
	MusicLoadCallback(NormalFileDetailFragment normalFileDetailFragment) {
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
		fragment.adapter.setItems(docFiles, 2);
		if (fragment.selectionUpdater != null) {
			fragment.selectionUpdater.run();
		}
	}
}
