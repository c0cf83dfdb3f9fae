/*
 * Opens the detail screen for a tapped category row and passes the row position as the
 * "user_file_type" extra.
 */
package com.samsung.android.sm.ui.storage.category;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class CategoryClickListener
    implements AdapterView.OnItemClickListener
{

    final UserFileCategoryFragment fragment;

    CategoryClickListener(UserFileCategoryFragment userfilecategoryfragment)
    {
        fragment = userfilecategoryfragment;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterview, View view, int i, long l)
    {
        Intent intent = new Intent(fragment.context, CleanFileDetailActivity.class);
        // The position itself serves as the type code, so the row order that the fragment's
        // loadCategories builds decides which detail list opens.
        intent.putExtra("user_file_type", i);
        fragment.startActivity(intent);
    }
}
