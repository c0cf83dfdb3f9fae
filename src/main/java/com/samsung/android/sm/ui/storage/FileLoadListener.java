/*
 * Hands a finished video scan to the fragment. An empty result disables selection and shows the
 * empty view; otherwise the list is enabled. The items then go to the adapter as type 1, and the
 * fragment's selection refresh runs.
 */
package com.samsung.android.sm.ui.storage;

import java.util.ArrayList;

import com.samsung.android.sm.opt.storage.MediaFileItem;
import com.samsung.android.sm.opt.storage.VideoListLoader;

class FileLoadListener implements VideoListLoader.VideoListListener {
    final NormalFileDetailFragment fragment;
    FileLoadListener(NormalFileDetailFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onScanFinished(ArrayList<MediaFileItem> items) {
        if (items.isEmpty()) {
            fragment.setListEnabled(false);
            fragment.showEmptyList();
        } else {
            fragment.setListEnabled(true);
        }

        fragment.adapter.setItems(items, 1);
        if (fragment.refreshCallback != null)
            fragment.refreshCallback.run();
    }
}
