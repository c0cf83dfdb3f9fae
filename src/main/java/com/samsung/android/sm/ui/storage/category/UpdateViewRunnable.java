/*
 * Recomputes the selection state from the adapter and redraws the action bar: count text, selected
 * size, select-all check, spoken description and delete button. It also stores the count in
 * selectedCount for showDeleteDialog, and does nothing once the activity is gone or finishing.
 */
package com.samsung.android.sm.ui.storage.category;

import android.text.format.Formatter;

import com.samsung.android.sm.R;

class UpdateViewRunnable implements Runnable {
    final AppFileDetailFragment fragment;

    UpdateViewRunnable(AppFileDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (this.fragment.getActivity() != null && !this.fragment.getActivity().isFinishing()) {
            this.fragment.selectedCount = this.fragment.adapter.getSelectedCount();
            long selectedTotalSize = this.fragment.adapter.getSelectedSize();
            int visibleCount = this.fragment.adapter.getVisibleCount();
            // With nothing selected, a generic prompt replaces the count and the size label is
            // hidden.
            if (this.fragment.selectedCount > 0) {
                this.fragment.selectCountText.setText(String.format(this.fragment.context.getResources().getString(R.string.count_selected), new Object[]{Integer.valueOf(this.fragment.selectedCount)}));
                this.fragment.selectSizeText.setVisibility(0);
            } else {
                this.fragment.selectCountText.setText(R.string.select_items);
                this.fragment.selectSizeText.setVisibility(4);
            }
            this.fragment.selectSizeText.setText(String.format(this.fragment.context.getResources().getString(R.string.select_size), new Object[]{Formatter.formatFileSize(this.fragment.context, selectedTotalSize)}));
            // Select-all is checked only when there are visible items and all of them are
            // selected: 4 of 4 checks it, while 3 of 4 or 0 of 0 clears it.
            if (visibleCount <= 0 || this.fragment.selectedCount != visibleCount) {
                this.fragment.selectAllCheckBox.setChecked(false);
            } else {
                this.fragment.selectAllCheckBox.setChecked(true);
            }
            this.fragment.updateSelectionDescription(this.fragment.selectedCount, visibleCount);
            if (this.fragment.selectedCount > 0) {
                this.fragment.deleteButton.setVisibility(0);
                return;
            }
            // With nothing selected, the delete button is removed and any open confirm dialog
            // dismissed, since nothing is left to delete.
            this.fragment.deleteButton.setVisibility(8);
            if (this.fragment.deleteDialog != null) {
                this.fragment.deleteDialog.dismissDialog();
            }
        }
    }
}
