/*
 * Backs a list of APK files that is split into sections by header rows, and lets the user select,
 * delete and remove entries. Each item is an AppEntry: a preloaded entry is drawn as a header
 * showing its extra text, and any other entry is a selectable file row. The selection flag lives
 * on each entry, so getSelectedCount, getSelectedSize, deleteSelectedFiles and removeSelectedItems
 * all read the same flags. deleteSelectedFiles has to run before removeSelectedItems, because a
 * failed delete clears that entry's flag and its row then stays in the list. Deleted paths are
 * also removed from the media store in batches, and then a media scan broadcast is sent.
 */
package com.samsung.android.sm.ui.storage.category;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.Formatter;
import android.util.secutil.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.android.sm.R;
import com.samsung.android.sm.opt.storage.scan.AppEntry;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class ApkFileAdapter extends BaseAdapter {
    /**
     * Media store table for external storage; deleteSelectedFiles removes the rows of deleted
     * files from it.
     */
    private static final Uri externalFilesUri = MediaStore.Files.getContentUri("external");
    private boolean allSelected;
    final Context context;
    private LayoutInflater inflater;
    /**
     * Held by reference: setItems keeps the caller's list without copying it, and
     * removeSelectedItems edits that list in place.
     */
    private ArrayList<AppEntry> items;
    private String filterText;
    /**
     * Run after selectAll changes the selection flags, so the owner can refresh its counters.
     */
    Runnable selectionListener;
    /**
     * Path-to-label map that selectAll(true) fills with each entry and selectAll(false) empties.
     */
    HashMap<String, String> selectedPaths;
    private int sortOrder;

    /**
     * Caches the child views of a file row, so a recycled row skips the findViewById lookups.
     */
    private static class ViewHolder {
        View dividerLine;
        ImageView iconOverlay;
        TextView label;
        TextView labelSize;
        ImageView thumbnail;
        TextView versionName;

        private ViewHolder() {
        }
    }

    public void setSelectionListener(Runnable listener) {
        this.selectionListener = listener;
    }

    public ApkFileAdapter(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Context is null.");
        }
        this.context = context;
        this.inflater = (LayoutInflater) this.context.getSystemService("layout_inflater");
        this.items = new ArrayList<>();
        this.selectedPaths = new HashMap<>();
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    /**
     * Starts from the item count, subtracts one per header entry and stops after the second
     * header. Example: 10 items with headers at positions 0, 4 and 7 give 8, because the loop
     * breaks when the count reaches 10 - 2.
     */
    public int getVisibleCount() {
        int visibleCount = getCount();
        int preloadLength = this.items.size();
        Iterator it = this.items.iterator();
        while (it.hasNext()) {
            AppEntry item = (AppEntry) it.next();
            if (item.isPreloaded()) {
                visibleCount--;
            }
            if (visibleCount == preloadLength - 2) {
                break;
            }
        }
        return visibleCount;
    }

    @Override
    public boolean isEnabled(int position) {
        // Header entries report disabled, so the list does not treat them as clickable items.
        return !((AppEntry) this.items.get(position)).isPreloaded();
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return (long) position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        AppEntry appEntry = (AppEntry) getItem(position);
        // A header is inflated fresh on every call, never reuses convertView and gets no holder
        // attached.
        if (appEntry.isPreloaded()) {
            View item_view = this.inflater.inflate(R.layout.file_list_header_layout, parent, false);
            TextView th = (TextView) item_view.findViewById(R.id.junk_header_file);
            th.setText(appEntry.getExtra());
            th.setContentDescription(this.context.getResources().getString(R.string.header_description, new Object[]{th.getText()}));
            view = item_view;
        } else {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = this.inflater.inflate(R.layout.user_apk_detail_child_list_view, null);
                viewHolder = createViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
                // All rows share one view type, so convertView may be a recycled header that
                // carries no holder; such a view is replaced by a newly inflated file row.
                if (viewHolder == null) {
                    convertView = this.inflater.inflate(R.layout.user_apk_detail_child_list_view, null);
                    viewHolder = createViewHolder(convertView);
                    convertView.setTag(viewHolder);
                }
            }
            // The divider under a row is hidden (View.GONE) when the next item is a header, so the
            // header provides the separation. The last row always shows its divider.
            if (position < getCount() - 1) {
                if (((AppEntry) getItem(position + 1)).isPreloaded()) {
                    viewHolder.dividerLine.setVisibility(8);
                } else {
                    viewHolder.dividerLine.setVisibility(0);
                }
            } else {
                viewHolder.dividerLine.setVisibility(0);
            }
            viewHolder.thumbnail.setImageDrawable(appEntry.getIcon());
            // The overlay icon is made invisible on every file row; it keeps its space in the
            // layout.
            viewHolder.iconOverlay.setVisibility(4);
            viewHolder.versionName.setText(this.context.getResources().getString(R.string.apk_version, new Object[]{appEntry.getVersionName()}));
            if (appEntry.getLabel() != null) {
                viewHolder.label.setText(appEntry.getLabel());
                String commaSeparator = ", ";
                // Arabic uses its own comma, so the separator after the size text follows the
                // locale.
                if ("ar".equals(this.context.getResources().getConfiguration().locale.getLanguage())) {
                    commaSeparator = "\u060c ";
                }
                viewHolder.labelSize.setText(Formatter.formatFileSize(this.context, appEntry.getSize()) + commaSeparator);
                RelativeLayout contentView = (RelativeLayout) convertView.findViewById(R.id.content);
                // Listeners are recreated on every bind because a recycled view may now show a
                // different entry and position.
                contentView.setOnClickListener(new ItemClickListener(this, appEntry, position));
                contentView.setOnLongClickListener(new FilePathLongClickListener2(this, appEntry));
                RelativeLayout selection = (RelativeLayout) convertView.findViewById(R.id.selection);
                CheckBox cb = (CheckBox) selection.findViewById(R.id.cb);
                // The checkbox state comes from the entry and not from the recycled view, so it
                // stays correct while scrolling.
                cb.setChecked(appEntry.isSelected());
                selection.setOnClickListener(new SelectItemClickListener(this, appEntry, cb));
            }
            view = convertView;
        }
        return view;
    }

    final String getParentPath(String path) {
        String[] tokens = path.split("/");
        // Cuts off the last path segment and keeps the slash. Example: "/sdcard/Download/a.apk"
        // has last token "a.apk" (5 chars), which gives "/sdcard/Download/".
        return path.substring(0, path.length() - tokens[tokens.length - 1].length());
    }

    private ViewHolder createViewHolder(View view) {
        ViewHolder vh = new ViewHolder();
        vh.thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
        vh.iconOverlay = (ImageView) view.findViewById(R.id.icon_overlay);
        vh.label = (TextView) view.findViewById(R.id.label);
        vh.labelSize = (TextView) view.findViewById(R.id.label_size);
        vh.versionName = (TextView) view.findViewById(R.id.version_name);
        vh.dividerLine = view.findViewById(R.id.divider_line_child);
        return vh;
    }

    public void setItems(ArrayList<AppEntry> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void selectAll(boolean select) {
        // Deselecting clears the path map first. Selecting adds every entry while walking the
        // list, so repeated calls overwrite the same keys.
        if (!select) {
            this.selectedPaths.clear();
        }
        Iterator it = this.items.iterator();
        while (it.hasNext()) {
            AppEntry appEntry = (AppEntry) it.next();
            // selectAll leaves the flags of header entries untouched, so they never add to
            // getSelectedCount or getSelectedSize through this method.
            if (!appEntry.isPreloaded()) {
                appEntry.setSelected(select);
            }
            if (select) {
                this.selectedPaths.put(appEntry.getPath(), appEntry.getLabel());
            }
        }
        if (this.selectionListener != null) {
            this.selectionListener.run();
        }
    }

    public int getSelectedCount() {
        int selectedCount = 0;
        Iterator it = this.items.iterator();
        while (it.hasNext()) {
            if (((AppEntry) it.next()).isSelected()) {
                selectedCount++;
            }
        }
        return selectedCount;
    }

    public long getSelectedSize() {
        long size = 0;
        Iterator it = this.items.iterator();
        while (it.hasNext()) {
            AppEntry appEntry = (AppEntry) it.next();
            if (appEntry.isSelected()) {
                size += appEntry.getSize();
            }
        }
        return size;
    }

    public void deleteSelectedFiles() {
        deleteFiles(this.items, externalFilesUri);
    }

    public void removeSelectedItems() {
        if (!(this.items == null || this.items.size() <= 0 || this.items.size() == 0)) {
            // Walks backward so that removals do not shift the indexes still to be visited.
            for (int i = this.items.size() - 1; i >= 0; i--) {
                AppEntry appEntry = (AppEntry) this.items.get(i);
                if (appEntry.isSelected()) {
                    this.items.remove(appEntry);
                }
            }
            // If the first section lost all its files, its header now sits directly above the next
            // header and is dropped.
            if (this.items.size() > 1 && ((AppEntry) this.items.get(0)).isPreloaded() && ((AppEntry) this.items.get(1)).isPreloaded()) {
                this.items.remove(0);
            }
            // A header left at the end has no files under it and is dropped.
            if (((AppEntry) this.items.get(this.items.size() - 1)).isPreloaded()) {
                this.items.remove(this.items.size() - 1);
            }
        }
        notifyDataSetChanged();
    }

    private void deleteFiles(ArrayList<AppEntry> itemsList, Uri contentUri) {
        ArrayList<String> deleteList = new ArrayList<>();
        // Deletes from disk each selected entry that has a path. Only paths whose delete succeeded
        // are passed on to the media store.
        for (int i = itemsList.size() - 1; i >= 0; i--) {
            AppEntry fileItem = (AppEntry) itemsList.get(i);
            if (fileItem.isSelected()) {
                String filePath = fileItem.getPath();
                if (filePath != null) {
                    if (new File(filePath).delete()) {
                        deleteList.add(filePath);
                    } else {
                        Log.i("SmartManager/ApkFileAdapter", "******delete failed******: " + fileItem.getLabel());
                        // Clearing the flag keeps the failed file in the list when
                        // removeSelectedItems runs next, and leaves it out of the selected count
                        // and size.
                        fileItem.setSelected(false);
                    }
                }
            }
        }
        removeMediaEntries(deleteList, contentUri);
    }

    private void removeMediaEntries(ArrayList<String> list, Uri contentUri) {
        // Paths go out in batches of at most 50. For example, 120 paths give batches of 50, 50 and
        // 20, with batchStart at 0, 50 and 100.
        int remaining = list.size();
        if (remaining != 0) {
            StringBuilder paths = new StringBuilder();
            int batchSize = 50;
            int batchStart = 0;
            int fileIndex = 0;
            // Delete the media store rows in batches of at most 50 paths
            while (remaining > 0) {
                paths.setLength(0);
                if (batchSize > remaining) {
                    batchSize = remaining;
                }
                remaining -= batchSize;
                String[] selectionArgs = new String[batchSize];
                // Adds one "?" placeholder per path and binds the path as an argument, so paths
                // are never pasted into the SQL text.
                for (; fileIndex < batchStart + batchSize; fileIndex++) {
                    paths.append("?");
                    paths.append(",");
                    selectionArgs[fileIndex - batchStart] = list.get(fileIndex);
                }
                // Drops the trailing comma and closes the list, so three paths give "_data IN
                // (?,?,?)".
                paths.setLength(paths.length() - 1);
                paths.append(")");
                String where = "_data IN (" + paths.toString();
                this.context.getContentResolver().delete(contentUri, where, selectionArgs);
                batchStart += batchSize;
            }
            // Runs once after all batches and asks for a scan of the whole external storage root.
            String externalStorageDir = Environment.getExternalStorageDirectory().toString();
            this.context.sendBroadcast(new Intent("com.samsung.MEDIA_SCAN", Uri.parse("file://" + externalStorageDir)));
        }
    }

    /**
     * Returns the label, not the path, of a selected entry, and only when cnt is 1; any other cnt
     * gives null. If several entries are selected, the last one in list order wins.
     */
    public String getLastSelectedPath(int cnt) {
        String label = null;
        if (cnt == 1) {
            Iterator it = this.items.iterator();
            while (it.hasNext()) {
                AppEntry item = (AppEntry) it.next();
                if (item.isSelected()) {
                    label = item.getLabel();
                }
            }
        }
        return label;
    }

    public void removeItem(AppEntry item) {
        if (this.items != null) {
            // Works on a copy, so the list handed in earlier through setItems is not changed;
            // setItems then swaps in the copy and redraws. An item that is not in the list leaves
            // the contents as they were.
            ArrayList<AppEntry> copyItems = new ArrayList<>(this.items);
            copyItems.remove(item);
            setItems(copyItems);
        }
    }

    public boolean isAllSelected() {
        return this.allSelected;
    }

    public void setAllSelected(boolean allSelected2) {
        this.allSelected = allSelected2;
    }

    public int getSortOrder() {
        return this.sortOrder;
    }

    void setSortOrder(int sortBy) {
        this.sortOrder = sortBy;
    }

    public String getFilterText() {
        return this.filterText;
    }

    public void setFilterText(String filterText2) {
        this.filterText = filterText2;
    }
}
