/*
 * List adapter for the sectioned file list. It copies the given JunkItem2 references into its own
 * list, draws entries whose isCleanable() is true as section headers and draws the rest as
 * checkable file rows. Checked state lives on the JunkItem2 objects themselves, while
 * selectedPaths mirrors the selection by package name. selectAll, the row click listener and
 * removeSelected each change both and then run changeListener. Counts and select-all skip headers,
 * and removeSelected also drops headers that are left with no rows.
 */
package com.samsung.android.sm.ui.storage;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.android.sm.R;
import com.samsung.android.sm.base.SmApplication;
import com.samsung.android.sm.common.CommonUtils;
import com.samsung.android.sm.opt.storage.JunkItem2;
import com.samsung.android.sm.opt.storage.media.JunkFileCleaner.JunkType;

import java.util.ArrayList;
import java.util.HashMap;

public class JunkListAdapter2 extends BaseAdapter {
    /**
     * Notified after each selection change. The owning fragment sets it, and removeSelectedItems
     * calls it without a null check.
     */
    Runnable changeListener;
    private Context context;
    private LayoutInflater inflater;
    private ArrayList<JunkItem2> items;
    /**
     * Maps package name to title for each selected row; it is cleared on select-none and after
     * removal.
     */
    HashMap<String, String> selectedPaths;

    private static class ViewHolder {
        ImageView icon;
        TextView name;
        View divider;
        TextView size;

        private ViewHolder() {
        }
    }

    public JunkListAdapter2(Context context, ArrayList<JunkItem2> junkList) {
        this.context = context;
        this.inflater = (LayoutInflater) this.context.getSystemService("layout_inflater");
        this.items = new ArrayList();
        this.selectedPaths = new HashMap();
        int size = junkList.size();
        // Only the list is copied. The items are shared, so checks made here show on the caller's
        // items too.
        for (int i = 0; i < size; i++) {
            this.items.add((JunkItem2) junkList.get(i));
        }
    }

    public void selectAll(boolean isChecked) {
        // Unchecking everything clears the map up front; checking adds each row's entry,
        // overwriting any existing one.
        if (!isChecked) {
            this.selectedPaths.clear();
        }
        for (JunkItem2 j : this.items) {
            // Headers are never checked.
            if (!j.isCleanable()) {
                j.setChecked(isChecked);
                if (isChecked) {
                    this.selectedPaths.put(j.getPackageName(), j.getTitle());
                }
            }
        }
        if (this.changeListener != null) {
            this.changeListener.run();
        }
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    public void setChangeListener(Runnable listener) {
        this.changeListener = listener;
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids shift after removeItem.
        return (long) position;
    }

    public void removeItem(int position) {
        this.items.remove(position);
    }

    public void removeSelected() {
        removeSelectedItems(this.items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        JunkItem2 item = (JunkItem2) this.items.get(position);
        CharSequence appName = null;
        Drawable appIcon = null;
        // Header rows are always inflated fresh and never reuse convertView.
        if (item.isCleanable()) {
            convertView = this.inflater.inflate(R.layout.file_list_header_layout, parent, false);
            ((TextView) convertView.findViewById(R.id.junk_header_file)).setText(item.getTitle());
        } else {
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = SmApplication.isPropertyEnabled("chn.storage.junkfile_list") ? this.inflater.inflate(R.layout.file_junk_list_item_chn, null) : this.inflater.inflate(R.layout.file_junk_list_item, null);
                viewHolder.icon = (ImageView) convertView.findViewById(R.id.junk_item_app_icon);
                viewHolder.name = (TextView) convertView.findViewById(R.id.file_item_list_name);
                viewHolder.divider = convertView.findViewById(R.id.divider_line_child);
                if (SmApplication.isPropertyEnabled("chn.storage.junkfile_list")) {
                    viewHolder.size = (TextView) convertView.findViewById(R.id.file_item_size);
                }
                convertView.setTag(viewHolder);
            } else {
                // A recycled header view carries no ViewHolder tag, so a fresh row view is
                // inflated in its place.
                viewHolder = (ViewHolder) convertView.getTag();
                if (viewHolder == null) {
                    viewHolder = new ViewHolder();
                    convertView = SmApplication.isPropertyEnabled("chn.storage.junkfile_list") ? this.inflater.inflate(R.layout.file_junk_list_item_chn, null) : this.inflater.inflate(R.layout.file_junk_list_item, null);
                    viewHolder.icon = (ImageView) convertView.findViewById(R.id.junk_item_app_icon);
                    viewHolder.name = (TextView) convertView.findViewById(R.id.file_item_list_name);
                    viewHolder.divider = convertView.findViewById(R.id.divider_line_child);
                    if (SmApplication.isPropertyEnabled("chn.storage.junkfile_list")) {
                        viewHolder.size = (TextView) convertView.findViewById(R.id.file_item_size);
                    }
                    convertView.setTag(viewHolder);
                }
            }
            RelativeLayout checkboxLayout = (RelativeLayout) convertView.findViewById(R.id.selection_check);
            PackageManager pm = this.context.getPackageManager();
            // Cache rows take their icon and label from PackageManager; 128 is GET_META_DATA. A
            // CACHE row uses the app label only under the chn property and its own title
            // otherwise, while a SYSTEM_CACHE row always uses the app label.
            if (item.getType() == JunkType.CACHE || item.getType() == JunkType.SYSTEM_CACHE) {
                try {
                    ApplicationInfo appInfo = pm.getApplicationInfo(item.getPackageName(), 128);
                    Drawable appIcon2 = pm.getApplicationIcon(item.getPackageName());
                    appIcon = appIcon2;
                    appName = item.getType() == JunkType.CACHE ? SmApplication.isPropertyEnabled("chn.storage.junkfile_list") ? pm.getApplicationLabel(appInfo).toString() : item.getTitle() : pm.getApplicationLabel(appInfo).toString();
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            } else if (item.getType() == JunkType.RESIDUAL) {
                appName = item.getLabel();
            } else {
                appName = item.getTitle();
            }
            // Under the chn property, RESIDUAL and ADVERT rows skip this branch and get the fixed
            // residual/ad icon below. Every other row gets the looked-up icon, which is null for
            // non-cache types.
            if (!(SmApplication.isPropertyEnabled("chn.storage.junkfile_list") && item.getType() == JunkType.RESIDUAL)) {
                if (!(SmApplication.isPropertyEnabled("chn.storage.junkfile_list") && item.getType() == JunkType.ADVERT)) {
                    viewHolder.icon.setImageDrawable(appIcon);
                    viewHolder.name.setText(appName);
                    CheckBox cb = (CheckBox) checkboxLayout.findViewById(R.id.cbox);
                    cb.setChecked(item.isChecked());
                    convertView.setOnClickListener(new JunkItemClickListener(this, item, cb));
                    if (SmApplication.isPropertyEnabled("chn.storage.junkfile_list")) {
                        // size is looked up only under the chn property and is read only under it.
                        viewHolder.size.setText(CommonUtils.formatStorageSize(this.context, item.getSize()));
                    }
                    // The divider is hidden only when the next row is a header. For [H, a, b, H,
                    // c], a shows it, b hides it, and c, as the last row, shows it.
                    if (position >= getCount() - 1) {
                        viewHolder.divider.setVisibility(0);
                    } else if (((JunkItem2) this.items.get(position + 1)).isCleanable()) {
                        viewHolder.divider.setVisibility(8);
                    } else {
                        viewHolder.divider.setVisibility(0);
                    }
                    return convertView;
                }
            }
            viewHolder.icon.setImageResource(R.drawable.file_list_residual_ad_icon);
            viewHolder.name.setText(appName);
            CheckBox cb2 = (CheckBox) checkboxLayout.findViewById(R.id.cbox);
            cb2.setChecked(item.isChecked());
            convertView.setOnClickListener(new JunkItemClickListener(this, item, cb2));
            if (SmApplication.isPropertyEnabled("chn.storage.junkfile_list")) {
                viewHolder.size.setText(CommonUtils.formatStorageSize(this.context, item.getSize()));
            }
            if (position >= getCount() - 1) {
                viewHolder.divider.setVisibility(0);
            } else if (((JunkItem2) this.items.get(position + 1)).isCleanable()) {
                viewHolder.divider.setVisibility(8);
            } else {
                viewHolder.divider.setVisibility(0);
            }
            return convertView;
        }
        return convertView;
    }

    public int getSelectedCount() {
        int count = 0;
        for (JunkItem2 j : this.items) {
            // Counts checked file rows only; headers are excluded even if checked.
            if (j.isChecked() && !j.isCleanable()) {
                count++;
            }
        }
        return count;
    }

    public int getFileCount() {
        int count = 0;
        for (JunkItem2 j : this.items) {
            if (!j.isCleanable()) {
                count++;
            }
        }
        return count;
    }

    /**
     * tempList is the adapter's own items list, so removeItem and tempList act on the same list.
     */
    private void removeSelectedItems(ArrayList<JunkItem2> tempList) {
        int i = 0;
        while (i < tempList.size()) {
            // The index advances only when nothing was removed, since a removal shifts the next
            // item into slot i.
            if (((JunkItem2) tempList.get(i)).isChecked()) {
                removeItem(i);
            } else {
                i++;
            }
        }
        // Drop headers that no longer have any items below them
        i = 0;
        while (i < tempList.size()) {
            JunkItem2 currentItem = (JunkItem2) tempList.get(i);
            if (i + 1 < tempList.size()) {
                JunkItem2 nextItem = (JunkItem2) tempList.get(i + 1);
                // A header directly followed by another header is removed. For [H1, H2, b], H1
                // goes and H2 is then checked at the same index.
                if (currentItem.isCleanable() && nextItem.isCleanable()) {
                    removeItem(i);
                } else {
                    i++;
                }
            } else {
                // A header in the last slot has no rows below it and is removed.
                if (i == tempList.size() - 1 && currentItem.isCleanable()) {
                    tempList.remove(i);
                }
                i++;
            }
        }
        // The map is cleared because every checked row is gone. The change listener must be set,
        // since it runs unguarded.
        this.selectedPaths.clear();
        this.changeListener.run();
        notifyDataSetChanged();
    }
}
