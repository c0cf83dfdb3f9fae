/*
 * Routes taps on the storage category list: position 0 opens DCMImageActivity with loader_id 0,
 * and every other position opens UserFileDetailActivity.
 */
package com.samsung.android.sm.ui.storage;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class CategoryItemClickListener implements AdapterView.OnItemClickListener {
    final UserFileCategoryFragment owner;

    CategoryItemClickListener(UserFileCategoryFragment owner_) {
        owner = owner_;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position == 0) {    // Show images
            Intent intent = new Intent(owner.context, DCMImageActivity.class);
            intent.putExtra("loader_id", 0);
            owner.startActivity(intent);
        } else {    // Open detail view for other categories
            Intent intent = new Intent(owner.context, UserFileDetailActivity.class);
            // The list position is passed as the file-type code, so reordering the category rows
            // changes which type is requested.
            intent.putExtra("user_file_type", position);
            owner.startActivity(intent);
        }
    }
}
