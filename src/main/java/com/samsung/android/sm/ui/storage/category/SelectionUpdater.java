/*
 * Recomputes the fragment's selection state from the adapter and updates the action bar: count
 * text, size text, the select-all checkbox, the delete button and the checkbox's spoken
 * description. It runs as the adapter's change listener, after each loader result and after a
 * delete completes. It stores the count and total size back into the fragment, where
 * showDeleteDialog reads them.
 */
package com.samsung.android.sm.ui.storage.category;

import android.text.format.Formatter;
import android.view.View;

import com.samsung.android.sm.R;

class SelectionUpdater implements Runnable {
	
	private final NormalFileDetailFragment fragment;

	SelectionUpdater(NormalFileDetailFragment normalFileDetailFragment) {
        this.fragment = normalFileDetailFragment;
    }

	@Override
	public void run() {
		// Does nothing once the fragment has no activity or the activity is finishing, so late
		// callbacks do not touch views.
		if (fragment.getActivity() == null || fragment.getActivity().isFinishing()) {
			return;
		}
		fragment.selectedCount = fragment.adapter.getSelectedCount();
		fragment.selectedSize = fragment.adapter.getSelectedSize();
		int itemsCount = fragment.adapter.getCount();
		
		if (fragment.selectedCount > 0) {
			fragment.selectCountText.setText(String.format(fragment.context.getResources().getString(R.string.count_selected), fragment.selectedCount));
			fragment.selectSizeText.setVisibility(View.VISIBLE);
		} else {
			fragment.selectCountText.setText(R.string.select_items);
			fragment.selectSizeText.setVisibility(View.INVISIBLE);
		}
		// The size text is always updated, even while hidden, so it is correct when it becomes
		// visible.
		fragment.selectSizeText.setText(String.format(fragment.context.getResources().getString(R.string.select_size),
				Formatter.formatFileSize(fragment.context, fragment.selectedSize)));
		// Checked only when items exist and all are selected: 0 items stays unchecked, and so does
		// 4 of 5.
		if (itemsCount <=0 || fragment.selectedCount != itemsCount) {
			fragment.selectAllCheckBox.setChecked(false);
		} else {
			fragment.selectAllCheckBox.setChecked(true);
			fragment.selectAllCheckBox.setFocusable(true);
		}
		if (fragment.selectedCount > 0) {
			fragment.deleteButton.setVisibility(View.VISIBLE);
		} else {
			fragment.deleteButton.setVisibility(View.GONE);
			// When nothing remains selected, any open delete dialog is closed, since it would have
			// nothing to delete.
			if (fragment.deleteDialog != null) {
				fragment.deleteDialog.dismissDialog();
			}
		}
		fragment.updateSelectionDescription(fragment.selectedCount, itemsCount);
	}
}
