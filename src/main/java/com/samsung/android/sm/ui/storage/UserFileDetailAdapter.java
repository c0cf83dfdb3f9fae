/*
 * Backs the file list: it holds the loaded items and binds each row with a thumbnail, name, size
 * and date. It tracks selection in a path-keyed map that survives list replacement. Row taps go to
 * OpenFileClickListener and checkbox taps to SelectItemClickListener; both read this adapter's
 * package fields, and every selection change runs changeListener. Deletion has two steps:
 * reloadItems removes selected files from disk and MediaStore and clears the map, then
 * removeSelectedItems drops still-selected rows. setItems creates the thumbnail loader before any
 * row is bound, and release stops it.
 */
package com.samsung.android.sm.ui.storage;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.DateFormat;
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
import android.widget.Toast;

import com.samsung.android.context.log.PrivacyLogContract;
import com.samsung.android.sm.R;
import com.samsung.android.sm.opt.storage.LargeFileLoader;
import com.samsung.android.sm.opt.storage.MediaFileItem;
import com.samsung.android.sm.opt.storage.media.MediaUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class UserFileDetailAdapter extends BaseAdapter {
    Context context;
    private ArrayList<MediaFileItem> items;

    private LayoutInflater inflater;
    // File type: 1 video, 2 audio, 4 documents, -1 not set yet
    int fileType = -1;
    /**
     * Keyed by file path, so a path appears once. It is the source of the selected count and size,
     * and getView uses it to restore checks after setItems swaps the list.
     */
    ConcurrentHashMap<String, MediaFileItem> selectedItems;
    Runnable changeListener;
    private LargeFileLoader thumbnailManager;
    Toast toast;
    /**
     * Starts false and becomes true in the fragment's onResume. OpenFileClickListener clears it
     * while a viewer launch is under way.
     */
    private boolean playEnabled;
    /**
     * Index of the audio row last opened, read by updatePlayTime.
     */
    int playingPosition;
    private boolean refreshPlayTime;
    /**
     * Reset at the start of each deleteFiles call and set if any file fails to delete.
     */
    private boolean deleteFailed;
    private static class ViewHolder {
        ImageView thumbnail;
        ImageView iconOverlay;
        TextView label;
        TextView labelSize;
        private TextView lastPlayedText;
        RelativeLayout contentLayout;
    }

    public UserFileDetailAdapter(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Context is null.");
        }

        this.context = context;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        items = new ArrayList<MediaFileItem>();
        selectedItems = new ConcurrentHashMap<String, MediaFileItem>();
    }

    public void setChangeListener(Runnable changeListener) {
        this.changeListener = changeListener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they shift when rows are removed.
        return position;
    }

    @Override
    public View getView(int position, View row, ViewGroup parent) {
        ViewHolder holder = null;
        final MediaFileItem item = (MediaFileItem) getItem(position);

        // New rows cache their child views in a ViewHolder tag; recycled rows reuse it.
        if (row == null) {
            holder = new ViewHolder();
            row = inflater.inflate(R.layout.user_file_detail_child_list_view, null);
            holder.thumbnail = (ImageView) row.findViewById(R.id.thumbnail);
            holder.iconOverlay = (ImageView) row.findViewById(R.id.icon_overlay);
            holder.label = (TextView) row.findViewById(R.id.label);
            holder.labelSize = (TextView) row.findViewById(R.id.label_size);
            holder.lastPlayedText = (TextView) row.findViewById(R.id.last_played);
            holder.contentLayout = (RelativeLayout) row.findViewById(R.id.content);

            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }

        if (item != null) {
            // Shows the item's stored icon first, then hands the thumbnail view to the thumbnail
            // loader, which setItems created before any row could exist.
            holder.thumbnail.setImageBitmap(item.getIcon());
            holder.thumbnail.setTag(item.getPath());
            holder.iconOverlay.setVisibility(View.INVISIBLE);

            boolean isVideo = fileType == 1 ? true : false;
            thumbnailManager.loadThumbnail(item, holder.thumbnail, holder.iconOverlay, isVideo);

            holder.contentLayout.setOnClickListener(new OpenFileClickListener(this, item, position));
            // Video shows the file's on-disk modification date. Other types show the stored value
            // only when it is nonzero, and only audio fills in the last-played text here.
            if (fileType == 1) {
                File file = new File(item.getPath());
                holder.lastPlayedText.setVisibility(View.VISIBLE);
                holder.lastPlayedText.setText(formatDate(file.lastModified()));
            } else if (item.getLastModified() != 0) {
                holder.lastPlayedText.setVisibility(View.VISIBLE);
                if (fileType == 2) {
                    holder.lastPlayedText.setText(String.format(context.getResources().getString(
                            R.string.last_played), formatDate(item.getLastModified())));
                }
            } else {
                holder.lastPlayedText.setVisibility(View.GONE);
            }

            if ((item.getName() != null)) {
                holder.label.setText(item.getName());
                holder.labelSize.setText(Formatter.formatFileSize(
                        context, item.getSize()));

                RelativeLayout selectlayout = (RelativeLayout) row.findViewById(R.id.selection);
                CheckBox checkBox = (CheckBox) selectlayout.findViewById(R.id.cb);

                // An item whose path is in the selection map is re-marked as selected. This
                // restores checks for items of a reloaded list that were selected before the
                // reload.
                if (fileType != 3
                        && !selectedItems.isEmpty()
                        && selectedItems
                        .containsKey(item.getPath())) {
                    item.setSelected(true);
                    checkBox.setChecked(true);
                } else {
                    checkBox.setChecked(item.isSelected());
                }

                selectlayout.setOnClickListener(new SelectItemClickListener(this,item, checkBox));
            }
        }

        return row;
    }

    /**
     * Does the same toggle as SelectItemClickListener, but finds the checkbox inside the given row
     * view.
     */
    public void toggleSelection(View view, int position) {
        final MediaFileItem item = (MediaFileItem) getItem(position);
        RelativeLayout selectlayout = (RelativeLayout)view.findViewById(R.id.selection);
        CheckBox checkview = (CheckBox)selectlayout.findViewById(R.id.cb);
        item.setSelected(!item.isSelected());
        checkview.setChecked(item.isSelected());
        if (fileType != 3) {
            if (item.isSelected())
                selectedItems.put(item.getPath(), item);
            else if (selectedItems.containsKey(item.getPath())){
                selectedItems.remove(item.getPath());
            }
        }
        if (changeListener != null)
            changeListener.run();
    }

    /**
     * The first call fixes fileType; later type values are ignored. The thumbnail loader is
     * created and started once with that type. The given list itself is kept, not copied.
     */
    public void setItems(ArrayList<MediaFileItem> items, int filetype) {
        if (fileType == -1) {
            fileType = filetype;
        }

        if (thumbnailManager == null) {
            thumbnailManager = new LargeFileLoader(context, fileType);
            thumbnailManager.startWorker();
        }

        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Deselecting clears the map before the loop. Selecting adds every item by path, so duplicate
     * paths count once. The list is not notified, so visible checkboxes are left to the caller.
     */
    public void selectAll(boolean selectall) {
        if (!selectall) {
            selectedItems.clear();
        }

        for (MediaFileItem item : items) {
            item.setSelected(selectall);
            if (selectall) {
                selectedItems.put(item.getPath(), item);
            }
        }

        if (changeListener != null)
            changeListener.run();
    }

    public int getSelectedCount() {
        return selectedItems.size();
    }

    /**
     * Sums the sizes of mapped items still flagged as selected; for example, selected items of 10
     * MB and 5 MB give 15 MB.
     */
    public long getSelectedSize() {
        long size = 0;
        for (Map.Entry<String, MediaFileItem> entry : selectedItems.entrySet()) {
            MediaFileItem item = (MediaFileItem) entry.getValue();
            if (item != null && item.isSelected()) {
                size += item.getSize();
            }
        }

        return size;
    }

    /**
     * Deletes the selected files of the current type from disk and from the matching MediaStore
     * table. For any other type it only clears the selection map.
     */
    public void reloadItems() {
        if (fileType == 1) {
            deleteFiles(items, MediaUtils.videoUri);
        }
        else if (fileType == 2) {
            deleteFiles(items, MediaUtils.audioUri);
        }
        else if (fileType == 4) {
            Uri packageUri = MediaStore.Files.getContentUri("external");
            deleteFiles(items, packageUri);
        }

        selectedItems.clear();
    }

    public void removeSelectedItems() {
        // Walks backwards so that removing an item does not shift the indices still to be visited.
        for (int i = items.size()-1; i >= 0; i--) {
            MediaFileItem item = (MediaFileItem) items.get(i);
            if (item.isSelected()) {
                items.remove(item);
            }
        }

        notifyDataSetChanged();
    }

    private void  deleteFiles(ArrayList<MediaFileItem> items, Uri mediastoreUri) {

        ArrayList<String> deleteMediastore = new ArrayList<String>();
        deleteFailed = false;
        // A file that fails to delete is unselected, so removeSelectedItems keeps its row. An item
        // with a null path stays selected.
        for (int i = items.size()-1; i >= 0; i--) {
            MediaFileItem item = (MediaFileItem) items.get(i);
            if (item.isSelected()) {
                String deleteFile = item.getPath();
                if (deleteFile != null) {
                    if (new File(deleteFile).delete()) {
                        deleteMediastore.add(deleteFile);
                    }

                    else {
                        deleteFailed = true;
                        Log.secD("SmartManager/UserFileDetailAdapter", "******delete failed******: " + item.getName());
                        item.setSelected(false);
                    }
                }
            }
        }

        deleteFromMediaStore(deleteMediastore, mediastoreUri);
    }

    /**
     * Deletes MediaStore rows whose DATA column matches the deleted paths, in batches of at most
     * 50 placeholders. For example, 120 paths give batches of 50, 50 and 20, with offset moving 0,
     * 50, 100. Afterwards it broadcasts a scan request for the external storage root.
     */
    private void deleteFromMediaStore(ArrayList<String> itemlist, Uri mediaStoreUri) {
        int noOfItemsToDelete = itemlist.size();
        if (noOfItemsToDelete == 0)
            return;

        StringBuilder sb = new StringBuilder();
        int unitHandling = 50;
        int offset = 0;
        int index = 0;

        while (noOfItemsToDelete > 0) {
            sb.setLength(0);

            if (unitHandling > noOfItemsToDelete)
                unitHandling = noOfItemsToDelete;

            noOfItemsToDelete -= unitHandling;
            String[] whereArgs = new String[unitHandling];
            // index continues from the previous batch, and index minus offset fills whereArgs from
            // 0.
            for (; index < offset + unitHandling; index++) {
                sb.append("?");
                sb.append(",");
                whereArgs[index - offset] = itemlist.get(index);
            }

            sb.setLength(sb.length() - 1); // Remove the last "," added above
            sb.append(")");

            String whereClause = MediaStore.MediaColumns.DATA + " IN ("
                    + sb.toString();

            ContentResolver contentResolver = context.getContentResolver();
            contentResolver
                    .delete(mediaStoreUri, whereClause, whereArgs);
            offset += unitHandling;
        }

        String start = Environment.getExternalStorageDirectory().
                toString();
        context.sendBroadcast(new Intent("com.samsung.MEDIA_SCAN",Uri.parse("file://"+start)));
    }

    /**
     * Formats the time with the context's short date format.
     */
    private String formatDate(long millis){
        return DateFormat.getDateFormat(context).format(millis);
    }

    /**
     * Drops selection entries whose file no longer exists and returns true if any were dropped.
     * The item list itself is not changed.
     */
    public boolean removeMissingItems() {
        boolean removeditems = false;
        if (!selectedItems.isEmpty()) {
            Iterator<Map.Entry<String, MediaFileItem>> it = selectedItems.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry pairs = (Map.Entry) it.next();
                File file = new File(pairs.getKey().toString());
                if (!file.exists()) {
                    it.remove();
                    removeditems = true;
                }
            }
        }

        return removeditems;
    }

    public boolean getRefreshPlayTime() {
        return refreshPlayTime;
    }

    public void setRefreshPlayTime(boolean refreshPlayTime) {
        this.refreshPlayTime = refreshPlayTime;
    }

    public void updatePlayTime() {
        // Returns without querying when playingPosition is outside the current list.
        if (items == null || items.size() == 0 || items.size() <= playingPosition)
            return;
        MediaFileItem temp = items.get(playingPosition);
        String selection = "uri=?";
        String[] selectionArgs = new String[] {
                temp.getPath()
        };
        Cursor cursor = null;
        try {
            // Asks the play-log provider for start times of this path, newest first, with the
            // limit appended to the sort order. moveToLast on that one-row result reads the newest
            // time, which becomes the item's last-modified value.
            cursor = context.getContentResolver().query(PrivacyLogContract.PlayMusicColumns.PLAY_MUSIC_URI, new String[] {
                    "starttime"
            }, selection, selectionArgs, "starttime DESC Limit 1 ");
            if (cursor == null) {
                return;
            }
            if (cursor.moveToLast()) {
                long time = cursor.getLong(0);
                Log.secD("SmartManager/UserFileDetailAdapter", " PLAY TIME = " + time);
                temp.setLastModified(time);
                notifyDataSetChanged();
            }
        } catch (Exception e) {
            Log.secE("SmartManager/UserFileDetailAdapter", "" + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public boolean getPlayEnabled() {
        return playEnabled;
    }

    public void setPlayEnabled(boolean enable) {
        playEnabled = enable;
    }

    public boolean getDeleteFailed() {
        return deleteFailed;
    }
    /**
     * Clears thumbnailManager so that a later setItems would create and start a new one.
     */
    public void release() {
        if (thumbnailManager != null) {
            thumbnailManager.stopWorker();
            thumbnailManager.clearCache();
            thumbnailManager.releaseCache();
            thumbnailManager = null;
        }
    }
}
