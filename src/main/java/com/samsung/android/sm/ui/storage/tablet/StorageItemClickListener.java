/*
 * Passes a tap on a tablet category row to the fragment's callback.
 */
package com.samsung.android.sm.ui.storage.tablet;

import android.view.View;
import android.widget.AdapterView;

/** A tap on a category row shows that category in the right pane. */
class StorageItemClickListener implements AdapterView.OnItemClickListener {
    final UserFileCategoryFragment owner;

    StorageItemClickListener(UserFileCategoryFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list position goes to the callback unchanged, so the row order must match the
        // indices the callback expects.
        owner.callback.onCategorySelected(position);
    }
}
