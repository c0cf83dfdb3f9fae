/*
 * Refreshes the selection header of AppFileDetailFragment2 from its adapter: the selected count
 * and size text, the select-all checkbox and its description, the delete button and the uninstall
 * sheet. It does nothing when the fragment has no activity or the activity is finishing.
 */
package com.samsung.android.sm.ui.storage.category;

import android.text.format.Formatter;

import com.samsung.android.sm.R;

class SelectionUpdateTask implements Runnable {
    final AppFileDetailFragment2 fragment;

    SelectionUpdateTask(AppFileDetailFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (this.fragment.getActivity() != null && !this.fragment.getActivity().isFinishing()) {
            this.fragment.mnSelectedCount = this.fragment.adapter2.getSelectedCount();
            long selectedSize = this.fragment.adapter2.getSelectedSize();
            int totalCount = this.fragment.adapter2.getSelectableCount();
            if (this.fragment.mnSelectedCount > 0) {
                this.fragment.selectCountText.setText(String.format(this.fragment.context.getResources().getString(R.string.count_selected), new Object[]{Integer.valueOf(this.fragment.mnSelectedCount)}));
                this.fragment.selectSizeText.setVisibility(0);
            } else {
                this.fragment.selectCountText.setText(R.string.select_items);
                this.fragment.selectSizeText.setVisibility(4);
            }
            this.fragment.selectSizeText.setText(String.format(this.fragment.context.getResources().getString(R.string.select_size), new Object[]{Formatter.formatFileSize(this.fragment.context, selectedSize)}));
            // Select-all is checked only when something is selectable and every selectable item is
            // selected. For example, 3 of 3 checks it, while 2 of 3 or 0 of 0 leaves it clear.
            if (totalCount <= 0 || this.fragment.mnSelectedCount != totalCount) {
                this.fragment.selectAllCheckBox.setChecked(false);
            } else {
                this.fragment.selectAllCheckBox.setChecked(true);
            }
            this.fragment.updateSelectAllDescription(this.fragment.mnSelectedCount, totalCount);
            if (this.fragment.mnSelectedCount > 0) {
                this.fragment.deleteButton.setVisibility(0);
                return;
            }
            // With nothing selected, the delete button is removed from the layout and any open
            // uninstall sheet is dismissed. The size text was set above but stays invisible.
            this.fragment.deleteButton.setVisibility(8);
            if (this.fragment.mUninstallBottomSheet != null) {
                this.fragment.mUninstallBottomSheet.dismiss();
            }
        }
    }
}
