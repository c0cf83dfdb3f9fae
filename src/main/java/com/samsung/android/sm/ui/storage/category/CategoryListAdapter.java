/*
 * Backs a list of category rows, each showing a name and a size text taken from a CategoryItem.
 * The fragment fills it once with setItems and later rewrites single sizes by index through
 * updateCategorySize, and each change triggers a redraw.
 */
package com.samsung.android.sm.ui.storage.category;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.samsung.android.sm.R;
import com.samsung.android.sm.opt.storage.CategoryItem;

import java.util.ArrayList;

public class CategoryListAdapter extends BaseAdapter
{

    private Context context;
    private ArrayList<CategoryItem> items;

    public CategoryListAdapter(Context context1)
    {
        context = context1;
        items = new ArrayList<CategoryItem>();
    }

    public void setItems(ArrayList<CategoryItem> arraylist)
    {
        // The caller's list object is kept as given, so later outside changes to it appear on the
        // next redraw; it must not be null, because getCount reads its size.
        items = arraylist;
        notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        return items.size();
    }

    @Override
    public Object getItem(int i)
    {
        return items.get(i);
    }

    @Override
    public long getItemId(int i)
    {
        return (long)i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewgroup)
    {
        LayoutInflater layoutinflater = (LayoutInflater)context.getSystemService("layout_inflater");
        CategoryItem cleanfilecategory = items.get(i);
        View view1 = view;
        // A recycled row view is reused when the list offers one, and a new row is inflated only
        // when none is available.
        if(view == null)
            view1 = layoutinflater.inflate(R.layout.clean_file_category_list_item, viewgroup, false);
        TextView nameView = (TextView)view1.findViewById(R.id.category_name);
        TextView sizeView = (TextView)view1.findViewById(R.id.category_memory_size);
        nameView.setText(cleanfilecategory.getName());
        sizeView.setText(cleanfilecategory.getSize());
        return view1;
    }

    public void updateCategorySize(String s, int i)
    {
        // The index must name an existing row; an out-of-range value throws from ArrayList.get.
        items.get(i).setSize(s);
        notifyDataSetChanged();
    }
}
