/*
 * Runnable run after each selection change in the adapter. It recounts selected and total
 * non-header items and syncs the fragment's count label, select-all checkbox and clear button with
 * them.
 */
package com.samsung.android.sm.ui.storage;

import android.util.secutil.Log;

import com.samsung.android.sm.R;

class SelectionUpdater2 implements Runnable {
    final FileListFragment fragment;

    SelectionUpdater2(FileListFragment fileListFragment) {
        this.fragment = fileListFragment;
    }

    @Override
    public void run() {
        // Skips updates while the activity finishes, or after detach when getActivity()
        // returns null.
        if (this.fragment.getActivity() != null && !this.fragment.getActivity().isFinishing()) {
            this.fragment.selectedCount = this.fragment.adapter.getSelectedCount();
            Log.secD("TAG-SMART: SmartManager/FileListFragment", "selected file count" + this.fragment.selectedCount);
            this.fragment.selectedSizeView.setText(String.format(this.fragment.context.getResources().getString(R.string.count_selected), new Object[]{Integer.valueOf(this.fragment.selectedCount)}));
            int total = this.fragment.adapter.getFileCount();
            Log.secD("TAG-SMART: SmartManager/FileListFragment", "total file count" + total);
            // Select-all is checked only when at least one file exists and all are selected. With
            // 0 files, 0 equals 0, but the box still stays unchecked.
            if (total <= 0 || this.fragment.selectedCount != total) {
                this.fragment.selectAllCheckBox.setChecked(false);
            } else {
                this.fragment.selectAllCheckBox.setChecked(true);
            }
            // The clear button is made invisible, not removed, when nothing is selected.
            if (this.fragment.selectedCount == 0) {
                this.fragment.clearButton.setVisibility(4);
            } else {
                this.fragment.clearButton.setVisibility(0);
            }
        }
    }
}
