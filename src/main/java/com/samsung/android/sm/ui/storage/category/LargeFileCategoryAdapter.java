/*
 * Adapter for large-file category rows, each showing an icon, a name and a size text from a
 * CategoryItem. setItems replaces all rows, and updateItemCount rewrites one row's size text as a
 * formatted file count; both call notifyDataSetChanged so the list redraws.
 */
package com.samsung.android.sm.ui.storage.category;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.android.sm.R;
import com.samsung.android.sm.opt.storage.CategoryItem;

import java.util.ArrayList;

public class LargeFileCategoryAdapter extends BaseAdapter
{

    private Context context;
    private ArrayList<CategoryItem> items;

    public LargeFileCategoryAdapter(Context context1)
    {
        context = context1;
        items = new ArrayList<CategoryItem>();
    }

    public void setItems(ArrayList<CategoryItem> arraylist)
    {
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
        CategoryItem categoryitem = items.get(i);
        View view1 = view;
        // A recycled convertView is reused, and a new row is inflated only when the list has none
        // to offer.
        if(view == null)
            view1 = layoutinflater.inflate(R.layout.large_file_category_list_item, viewgroup, false);
        TextView nameView = (TextView)view1.findViewById(R.id.category_name);
        TextView sizeView = (TextView)view1.findViewById(R.id.category_memory_size);
        ImageView iconView = (ImageView)view1.findViewById(R.id.category_icon);
        nameView.setText(categoryitem.getName());
        sizeView.setText(categoryitem.getSize());
        iconView.setImageDrawable(categoryitem.getIcon());
        return view1;
    }

    /**
     * The first argument is the file count and the second is the row index: updateItemCount(12, 0)
     * formats the large_file_num string with 12 and stores the result as row 0's size text.
     */
    public void updateItemCount(int i, int j)
    {
        items.get(j).setSize(context.getResources().getString(R.string.large_file_num, new Object[] {
            Integer.valueOf(i)
        }));
        notifyDataSetChanged();
    }
}
