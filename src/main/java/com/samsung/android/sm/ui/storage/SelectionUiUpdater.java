/*
 * Refreshes the app detail fragment's selection bar from its adapter when run: count text, size
 * text, select-all state, its spoken description and the delete button. It also writes the
 * selected count back onto the fragment for other code to read.
 */
package com.samsung.android.sm.ui.storage;

import android.text.format.Formatter;

import com.samsung.android.sm.R;

class SelectionUiUpdater implements Runnable {
    final AppFileDetailFragment fragment;

    SelectionUiUpdater(AppFileDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // Does nothing once the activity is gone or finishing.
        if(this.fragment.getActivity() != null && !this.fragment.getActivity().isFinishing()) {
            this.fragment.selectedCount = this.fragment.adapter.getSelectedCount();
            long selectedSize = this.fragment.adapter.getSelectedSize();
            int selectableCount = this.fragment.adapter.getSelectableCount();
            if(this.fragment.selectedCount > 0) {
                this.fragment.selectCountText.setText(String.format(this.fragment.context.getResources().getString(R.string.count_selected), new Object[]{Integer.valueOf(this.fragment.selectedCount)}));
                // 0 is View.VISIBLE; the 4 below is View.INVISIBLE, which keeps the size text's
                // space in the layout.
                this.fragment.selectSizeText.setVisibility(0);
            } else {
                this.fragment.selectCountText.setText(R.string.select_items);
                this.fragment.selectSizeText.setVisibility(4);
            }

            // The size text is set even while hidden, so a zero size is formatted too.
            this.fragment.selectSizeText.setText(String.format(this.fragment.context.getResources().getString(R.string.select_size), new Object[]{Formatter.formatFileSize(this.fragment.context, selectedSize)}));
            // Checked only when at least one row is selectable and all of them are selected.
            if(selectableCount > 0 && this.fragment.selectedCount == selectableCount) {
                this.fragment.selectAllCheckBox.setChecked(true);
            } else {
                this.fragment.selectAllCheckBox.setChecked(false);
            }

            this.fragment.updateSelectAllDescription(this.fragment.selectedCount, selectableCount);
            if(this.fragment.selectedCount > 0) {
                this.fragment.deleteButton.setVisibility(0);
            } else {
                // 8 is View.GONE; with nothing selected any open uninstall dialog is also
                // dismissed.
                this.fragment.deleteButton.setVisibility(8);
                if(this.fragment.uninstallDialog != null) {
                    this.fragment.uninstallDialog.dismissDialog();
                }
            }

        }
    }
}
