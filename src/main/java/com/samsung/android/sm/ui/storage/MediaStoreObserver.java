/*
 * Reloads the files of NormalFileDetailFragment whenever the observed content changes.
 */
package com.samsung.android.sm.ui.storage;

import android.database.ContentObserver;
import android.os.Handler;

class MediaStoreObserver extends ContentObserver {

    private final NormalFileDetailFragment fragment;

    MediaStoreObserver(NormalFileDetailFragment fragment, Handler handler) {
        super(handler);
        this.fragment = fragment;
    }

    /**
     * Runs for every change, including the fragment's own, on the thread of the handler given to
     * the constructor.
     */
    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        fragment.reloadFiles();
    }
}
