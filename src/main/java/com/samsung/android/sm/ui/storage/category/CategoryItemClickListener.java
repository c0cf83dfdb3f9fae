/*
 * Opens the large-file detail activity when a category row is tapped, passing the tapped row's
 * position as its only extra.
 */
package com.samsung.android.sm.ui.storage.category;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class CategoryItemClickListener implements AdapterView.OnItemClickListener {

    final LargeFileCategoryFragment fragment;

    CategoryItemClickListener(LargeFileCategoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long l) {

        Intent intent = new Intent(fragment.context, LargeFileDetailActivity.class);
        // Row position is the category index, because populateCategories adds rows in index order:
        // 0 images, 1 video, 2 audio, 3 documents.
        intent.putExtra("user_file_type", position);
        fragment.startActivity(intent);
    }
}
