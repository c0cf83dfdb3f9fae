/*
 * Redraws the selection state of NormalFileDetailFragment from its adapter: the count text, the
 * size text, the select-all checkbox, the delete button and the accessibility description. It also
 * closes the delete dialog when nothing is selected.
 */
package com.samsung.android.sm.ui.storage;

import android.text.format.Formatter;
import android.view.View;

import com.samsung.android.sm.R;

class SelectionUpdater implements Runnable {

    private final NormalFileDetailFragment fragment;

    SelectionUpdater(NormalFileDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // Does nothing if the fragment is detached or the activity is finishing, because resources
        // and views may no longer be usable.
        if ((fragment.getActivity() != null) && !fragment.getActivity().isFinishing()) {
            fragment.selectedCount = fragment.adapter.getSelectedCount();
            fragment.selectedSize = fragment.adapter.getSelectedSize();
            int count = fragment.adapter.getCount();
            if (fragment.selectedCount > 0) {

                fragment.selectCountText.setText(String.format(fragment.context.getResources()
                    .getString(R.string.count_selected), fragment.selectedCount));
                fragment.selectSizeText.setVisibility(View.VISIBLE);
            } else {
                fragment.selectCountText.setText(R.string.select_items);
                fragment.selectSizeText.setVisibility(View.INVISIBLE);
            }
            // The size text is refreshed even while it is hidden, so it is already correct when it
            // becomes visible.
            String selectedSizeStr = Formatter.formatFileSize(fragment.context, fragment.selectedSize);
            fragment.selectSizeText.setText(String.format(fragment.context.getResources().getString(R.string.select_size), selectedSizeStr));

            // The count check keeps select-all unticked on an empty list, where 0 selected would
            // otherwise equal 0 rows.
            if (count > 0 && fragment.selectedCount == count) {
                fragment.selectAllBox.setChecked(true);
                fragment.selectAllBox.setFocusable(true);
            } else
                fragment.selectAllBox.setChecked(false);
            if (fragment.selectedCount > 0) {
                fragment.deleteButton.setVisibility(View.VISIBLE);

            } else {
                // With nothing selected, the delete button is removed from the layout and an open
                // delete dialog is dismissed.
                fragment.deleteButton.setVisibility(View.GONE);
                if (fragment.deleteDialog != null)
                    fragment.deleteDialog.dismissDialog();
            }
            // The real row count is passed, so the -1 fallback is not used here.
            fragment.updateSelectAllDescription(fragment.selectedCount, count);
        }
    }
}
