/*
 * Relays JunkScanner completion to a FileListFragment by running its selectionUpdater on the
 * thread that delivers the callback; progress reports are ignored.
 */
package com.samsung.android.sm.ui.storage;

import android.util.secutil.Log;

import com.samsung.android.sm.opt.storage.JunkScanner;

class FileScanListener implements JunkScanner.CleanListener {
    final FileListFragment fragment;

    FileScanListener(FileListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScanProgress(final long size) {
    }

    @Override
    public void onScanComplete(long size, boolean result) {
        Log.secV("TAG-SMART: SmartManager/FileListFragment",
                "Storage scan complete. Time = " + System.currentTimeMillis());
        // The size and result passed in are unused; the updater reads the junk size from the
        // fragment's manager instead.
        fragment.selectionUpdater.run();
    }
}
