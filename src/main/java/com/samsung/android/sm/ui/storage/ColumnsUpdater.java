/*
 * Runnable that resets the owner fragment's grid column count from the grid_image_num_columns
 * integer resource each time it runs.
 */
package com.samsung.android.sm.ui.storage;

import com.samsung.android.sm.R;

class ColumnsUpdater implements Runnable {
    final ImageCategoryFragment owner;

    ColumnsUpdater(ImageCategoryFragment imageCategoryFragment) {
        this.owner = imageCategoryFragment;
    }

    @Override
    public void run() {
        this.owner.grid.setNumColumns(this.owner.context.getResources().getInteger(R.integer.grid_image_num_columns));
    }
}
