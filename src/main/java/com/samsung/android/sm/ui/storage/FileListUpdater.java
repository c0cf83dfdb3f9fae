/*
 * Shows a finished junk scan in a FileListFragment: it stores the manager's real junk size in the
 * fragment, hides the loading view and refreshes the list. With chn.storage.junkfile_list off, the
 * select-all checkbox is enabled before the refresh; with it on, select-all is enabled afterwards
 * only when the adapter reports at least one file.
 */
package com.samsung.android.sm.ui.storage;

import android.util.secutil.Log;
import android.view.View;

import com.samsung.android.sm.base.SmApplication;

class FileListUpdater implements Runnable {
    final FileListFragment fragment;

    FileListUpdater(FileListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // Skips all work once the host activity is gone or finishing, since the fragment's views
        // are no longer on screen.
        if (fragment.getActivity() == null || fragment.getActivity().isFinishing()) {
            return;
        }

        fragment.elapsedTime = fragment.junkManager.getRealJunkSize();
        Log.secD("TAG-SMART: SmartManager/FileListFragment",
                "Detected junk size = " + fragment.elapsedTime);
        fragment.loadingContainer.setVisibility(View.GONE);

        // Enable the selection menu
        if(!SmApplication.isPropertyEnabled("chn.storage.junkfile_list")){
            fragment.selectAllCheckBox.setEnabled(true);
        }
        fragment.refreshList();
        if(SmApplication.isPropertyEnabled("chn.storage.junkfile_list")) {

            try {
                if(fragment.adapter.getFileCount() > 0) {
                    fragment.setSelectAllEnabled(true);
                } else {
                    fragment.setSelectAllEnabled(false);
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }

    }
}
