/*
 * Handles the category screen's overflow menu. Choosing the large-size item shows the file size
 * filter dialog through the fragment's manager.
 */
package com.samsung.android.sm.ui.storage.category;

import android.view.MenuItem;
import android.widget.PopupMenu;

import com.samsung.android.sm.R;
import com.samsung.android.sm.ui.storage.chn.filter.LargeFileFilterDialog;

class MenuItemClickListener implements PopupMenu.OnMenuItemClickListener {

    final LargeFileCategoryFragment fragment;

    MenuItemClickListener(LargeFileCategoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch(item.getItemId()) {
            case R.id.large_size_item:
                LargeFileFilterDialog dialog = new LargeFileFilterDialog();
                dialog.show(fragment.getFragmentManager(), null);
        }
        // Returns false for every item, including the handled one, so the click is reported as not
        // consumed.
        return false;
    }
}
