/*
 * Backs a list of JunkItem rows in which items flagged as system act as disabled section headers
 * and the rest are selectable files. The owner supplies rows through setItems or removeItem, both
 * of which replace the list and call notifyDataSetChanged, and it can register a Runnable through
 * setDataChangedCallback that toggleItem and selectAll run after changing selection. Selection is
 * stored on each JunkItem, so the counting and size methods rescan the whole list, while
 * selectedItems separately maps labels to paths.
 */
package com.samsung.android.sm.ui.storage;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.android.sm.R;
import com.samsung.android.sm.common.CommonUtils;
import com.samsung.android.sm.opt.storage.JunkItem;

import java.util.ArrayList;
import java.util.HashMap;

public class FileListAdapter extends BaseAdapter {
    private boolean selectAll;
    private int checkedCount;
    private String headerText;
    private LayoutInflater inflater;
    private ArrayList<JunkItem> items;

    Context context;
    /**
     * Optional; while it is null, selection changes are not reported to anyone.
     */
    Runnable dataChangedCallback;
    //key is the item label, value is its path.
    HashMap<String, String> selectedItems;

    public FileListAdapter(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Context is null.");
        }
        this.context = context;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        items = new ArrayList<JunkItem>();
        selectedItems = new HashMap<String, String>();
    }

    public void setDataChangedCallback(Runnable callback) {
        dataChangedCallback = callback;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * Starts from the full count and subtracts one per header row, but stops scanning once two
     * have been subtracted; for example 10 rows with headers at positions 0, 4 and 7 yield 8,
     * because the loop breaks right after the header at 4.
     */
    public int getSelectableCount() {

        int selectableCount = getCount();
        int totalCount = items.size();
        for (JunkItem item : items) {
            if (item.isSystem()) {
                selectableCount--;
            }
            if (selectableCount == (totalCount - 2))
            break;
        }

         return selectableCount;
    }

    @Override
    public boolean isEnabled(int position) {
        // Header rows report disabled, so the list gives them no click handling or selection
        // highlight.
        JunkItem info = items.get(position);
        return !info.isSystem();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        JunkItem item = (JunkItem) getItem(position);

        // Header rows are inflated anew on each call and left untagged; since the adapter reports
        // a single view type, a recycled view may be a header, which is why the file branch below
        // checks for a missing holder.
        if (item.isSystem()) {
            convertView = inflater
                    .inflate(R.layout.file_list_header_layout, parent, false);
            TextView view = (TextView) convertView
                    .findViewById(R.id.junk_header_file);
            view.setText(item.getCategory());

            // Gives screen readers the header text wrapped in the header_description string.
            view.setContentDescription(context.getResources()
                    .getString(R.string.header_description,
                            view.getText()));

        } else {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = inflater.inflate(
                        R.layout.user_file_detail_child_list_view, null);
                holder = createViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
                // A null tag means the recycled view was a header row, so a file row layout is
                // inflated in its place.
                if (holder == null) {
                    convertView = inflater.inflate(
                            R.layout.user_file_detail_child_list_view, null);
                    holder = createViewHolder(convertView);
                    convertView.setTag(holder);
                }
            }
            // Hides the divider when the next row is a header, so each group ends where the next
            // header begins; the last row always keeps its divider.
            if (position < getCount() - 1) {
                JunkItem nextItem = (JunkItem) getItem(position + 1);
                if (nextItem.isSystem()) {
                    holder.dividerLine.setVisibility(View.GONE);
                } else {
                    holder.dividerLine.setVisibility(View.VISIBLE);
                }
            } else {
                holder.dividerLine.setVisibility(View.VISIBLE);
            }

            holder.thumbnail.setImageDrawable(item.getIcon());
            holder.iconOverlay.setVisibility(View.INVISIBLE);
            // A zero timestamp hides the last-played view.
            if (item.getTimestamp() != 0) {
                holder.lastPlayed.setVisibility(View.VISIBLE);
                holder.lastPlayed.setText(formatDate(item.getTimestamp()));
            } else {
                holder.lastPlayed.setVisibility(View.GONE);
            }

            // Label, size and both click handlers are set only for items that have a path.
            if (item.getPath() != null) {
                holder.label.setText(item.getPath());
                holder.labelSize.setText(
                        CommonUtils.formatStorageSize(context, item.getSize()));

                RelativeLayout content = (RelativeLayout) convertView.findViewById(R.id.content);
                // A new listener is created on each bind, so it refers to the item now shown
                // rather than whatever row the recycled view held before.
                content.setOnClickListener(new AppDetailsClickListener(this, item, position));

                RelativeLayout contentSelect = (RelativeLayout) convertView.findViewById(R.id.selection);
                CheckBox checkBox = (CheckBox) contentSelect.findViewById(R.id.cb);
                // The checkbox mirrors the item's stored selection, which keeps a recycled row
                // from showing a stale check.
                checkBox.setChecked(item.isSelected());

                contentSelect.setOnClickListener(new CheckClickListener(this, item, checkBox));

            }
        }
        return convertView;
    }

    /**
     * Flips the selection of the row at pos and syncs the checkbox found under view, which must be
     * that row's layout holding the selection and cb ids; header rows are ignored.
     */
    public void toggleItem(View view, int pos) {
        JunkItem info = (JunkItem) getItem(pos);
        if (info.isSystem()) {
            return;
        }

        RelativeLayout contentSelect = (RelativeLayout) view.findViewById(R.id.selection);
        CheckBox checkBox = (CheckBox) contentSelect.findViewById(R.id.cb);
        info.setSelected(!info.isSelected());
        checkBox.setChecked(info.isSelected());

        if(info.isSelected()){
            // selectedItems is keyed by label, so two selected items with the same label share one
            // entry, and deselecting either of them removes it.
            selectedItems.put(info.getLabel(),info.getPath());
        } else{
            if (selectedItems.containsKey(info.getLabel())){
                selectedItems.remove(info.getLabel());
            }
        }

        if (dataChangedCallback != null) {
            dataChangedCallback.run();
        }
    }

    private ViewHolder createViewHolder(View view) {
        ViewHolder holder = new ViewHolder();
        holder.thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
        holder.iconOverlay = (ImageView) view.findViewById(R.id.icon_overlay);
        holder.label = (TextView) view.findViewById(R.id.label);
        holder.labelSize = (TextView) view.findViewById(R.id.label_size);
        holder.lastPlayed = (TextView) view.findViewById(R.id.last_played);
        holder.dividerLine = view.findViewById(R.id.divider_line_child);
        return holder;
    }

    public void setItems(ArrayList<JunkItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Sets the selection of every non-header item to value; clearing also empties selectedItems,
     * while selecting records label and path pairs in it, then the callback runs once for the
     * whole change.
     */
    public void selectAll(boolean value) {
        if (!value){
            selectedItems.clear();
        }
        for (JunkItem item : items) {
            if (!item.isSystem()) {
                item.setSelected(value);
            }
            if(value == true){
                selectedItems.put(item.getLabel(),item.getPath());
            }
        }
        if (dataChangedCallback != null) {
            dataChangedCallback.run();
        }
    }

    public int getSelectedCount() {
        int count = 0;
        for (JunkItem item : items) {
            if (item.isSelected()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Adds up the sizes of selected items in a long; for example selected items of sizes 1500 and
     * 2500 give 4000.
     */
    public long getSelectedSize() {
        long size = 0;

        for (JunkItem item : items) {
            if (item.isSelected()) {
                size += item.getSize();
            }
        }
        return size;
    }

    /**
     * Returns null unless id is 1; then it returns the path of the last selected item in list
     * order, or null when nothing is selected.
     */
    public String getSelectedLabel(int id) {
        String path = null;
        if(id == 1) {
            for (JunkItem item : items) {
                if (item.isSelected()) {
                    path = item.getPath();
                }

            }
        }
        return path;
    }

    public int getCheckedItemCount() {
        int checkedItems = 0;
        for (JunkItem item : items) {
            if (item.isSelected()) {
                checkedItems++;
            }
        }
        return checkedItems;
    }

    /**
     * Treats the timestamp as milliseconds since the epoch and renders only the date in the
     * device's configured date format.
     */
    private String formatDate(long timestamp) {
        return DateFormat.getDateFormat(context).format(Long.valueOf(timestamp));
    }

    /**
     * Removes from a copy and hands the copy to setItems, so the list passed in earlier is left
     * unchanged; an item not in the list leaves the contents as they were but still triggers a
     * refresh.
     */
    public void removeItem(JunkItem item) {
        if (items != null) {
            ArrayList<JunkItem> mItems = new ArrayList<JunkItem>(items);
            mItems.remove(item);
            setItems(mItems);
        }
    }

    public boolean getSelectAll() {
        return selectAll;
    }

    public void setSelectAll(boolean selectAll) {
        this.selectAll = selectAll;
    }

    public int getCheckedCount() {
        return checkedCount;
    }

    void setCheckedCount(int checkedCount) {
        this.checkedCount = checkedCount;
    }

    public String getHeaderText() {
        return headerText;
    }

    public void setHeaderText(String headerText) {
        this.headerText = headerText;
    }

    /**
     * Caches a file row's child views so rebinding a recycled row avoids repeated findViewById
     * lookups.
     */
    private static class ViewHolder {
        ImageView thumbnail;
        ImageView iconOverlay;
        TextView label;
        TextView labelSize;
        private TextView lastPlayed;
        View dividerLine;
    }
}
