/*
 * Receives the music loader result for NormalFileDetailFragment. It enables the list or shows the
 * empty view, stores the items and refreshes the selection UI.
 */
package com.samsung.android.sm.ui.storage;

import com.samsung.android.sm.opt.storage.MediaFileItem;

import java.util.ArrayList;

class AppScanListener implements MusicFileLoader.OnResultListener {

    private final NormalFileDetailFragment fragment;

    AppScanListener(NormalFileDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(ArrayList<MediaFileItem> items) {
        if (items.isEmpty()) {
            fragment.setListEnabled(false);
            fragment.showEmptyList();
        } else {
            fragment.setListEnabled(true);
        }

        // The items are stored even when the list is empty, with type 2, the same type
        // MusicPermissionCallback loads.
        fragment.adapter.setItems(items, 2);

        if (fragment.refreshCallback != null) {
            fragment.refreshCallback.run();
        }
    }
}
