/*
 * Recounts every large-file category whenever the watched threshold setting changes, by calling
 * refreshSizes on its fragment on the handler's thread.
 */
package com.samsung.android.sm.ui.storage.category;

import android.database.ContentObserver;
import android.os.Handler;

class StorageChangeObserver extends ContentObserver {

    final LargeFileCategoryFragment fragment;

    StorageChangeObserver(LargeFileCategoryFragment fragment, Handler handler) {
        super(handler);
        this.fragment = fragment;
    }

    @Override
    public void onChange(boolean selfChange) {
        fragment.refreshSizes();
    }
}
