/*
 * Shows one row per CategoryItem with its name, formatted size and icon, using a tablet or phone
 * row layout depending on the screen.res.tablet property. The fragment sets the whole list once
 * and later patches single rows' sizes in place as background calculations finish.
 */
package com.samsung.android.sm.ui.storage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.android.sm.R;
import com.samsung.android.sm.base.SmApplication;
import com.samsung.android.sm.opt.storage.CategoryItem;

import java.util.ArrayList;

public class CategoryListAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<CategoryItem> categories;

    public CategoryListAdapter(Context context) {
        this.context = context;
        this.categories = new ArrayList<CategoryItem>();
    }

    public void setCategories(ArrayList<CategoryItem> categories) {
        // The given list is kept as is, not copied, so later updateCategorySize calls change the
        // caller's CategoryItem objects.
        this.categories = categories;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public Object getItem(int position) {
        return categories.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        CategoryItem category = categories.get(position);

        // Recycled rows keep the layout they were inflated with, so the tablet property is only
        // consulted when a new row is inflated.
        if (v == null) {
            if (SmApplication.isPropertyEnabled("screen.res.tablet")) {
                v = inflater.inflate(R.layout.user_file_category_list_item_tablet, parent, false);
            } else {
                v = inflater.inflate(R.layout.user_file_category_list_item, parent, false);
            }
        }

        TextView name = (TextView) v.findViewById(R.id.category_name);
        TextView size = (TextView) v.findViewById(R.id.category_memory_size);
        ImageView icon = (ImageView) v.findViewById(R.id.category_icon);

        name.setText(category.getName());
        size.setText(category.getSize());
        icon.setImageDrawable(category.getIcon());

        return v;
    }

    /**
     * position must be an existing row, otherwise ArrayList.get throws; the item is changed in
     * place and the list is redrawn.
     */
    public void updateCategorySize(String size, int position) {
        CategoryItem category = categories.get(position);
        category.setSize(size);
        notifyDataSetChanged();
    }
}
