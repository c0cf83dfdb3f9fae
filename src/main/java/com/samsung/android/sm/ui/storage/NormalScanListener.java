/*
 * Receives the document loader result for NormalFileDetailFragment. It enables the list or shows
 * the empty view, then stores the items with type 4 and refreshes the selection UI.
 */
package com.samsung.android.sm.ui.storage;

import com.samsung.android.sm.opt.storage.DocumentListLoader;
import com.samsung.android.sm.opt.storage.MediaFileItem;

import java.util.ArrayList;

class NormalScanListener implements DocumentListLoader.DocumentListListener {

    private final NormalFileDetailFragment fragment;

    NormalScanListener(NormalFileDetailFragment fragment) {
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

        // Type 4 matches the document case that MediaScanReceiver2 reloads with startLoader(4).
        fragment.adapter.setItems(items, 4);

        if (fragment.refreshCallback != null) {
            fragment.refreshCallback.run();
        }
    }
}
