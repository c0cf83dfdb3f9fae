/*
 * Backs the list of large files in one category. Each row shows a thumbnail, name and size, opens
 * the file on tap, shows its path on long press and toggles selection through its checkbox.
 * Selection lives both in each entry's flag and in selectedItems keyed by path, and the map feeds
 * the count and size totals. Deletion removes selected files from disk, then their media-store
 * rows in batches, then broadcasts a scan request. setItems creates a LargeFileLoader on its first
 * call, and release stops it.
 */
package com.samsung.android.sm.ui.storage.category;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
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

import com.samsung.android.sm.R;
import com.samsung.android.sm.common.CommonUtils;
import com.samsung.android.sm.opt.storage.LargeFileLoader;
import com.samsung.android.sm.opt.storage.scan.LargeFileEntry;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class LargeFilesDetailAdapter extends BaseAdapter {

    private static final Uri IMAGE_URI = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

    private static final Uri AUDIO_URI = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;

    private static final Uri VIDEO_URI = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

    private static final String TAG = "SmartManager/LargeFilesDetailAdapter";

    /**
     * Also used by the row listeners to start activities and to build dialogs and toasts.
     */
    Context context;

    /**
     * -1 until setItems. 0 image, 1 video, 2 audio and 3 document choose the table in
     * reloadCategory and the MIME handling in FilePlayClickListener.
     */
    int category = -1;

    /**
     * Run after each selection change from a row checkbox or selectAll; null means no one is
     * notified.
     */
    Runnable changeListener;

    /**
     * Created on the first launch failure in FilePlayClickListener and reused afterwards.
     */
    Toast toast;

    private LargeFileLoader loader;

    private ArrayList<LargeFileEntry> items;

    private LayoutInflater inflater;

    /**
     * Set by FilePlayClickListener after an audio launch; it changes only through
     * setPlaybackPending.
     */
    private boolean playbackPending;

    /**
     * Row position of the last launched audio file, used as an index into items by updatePlayTime.
     */
    int lastPlayedPosition;

    /**
     * Starts false, and FilePlayClickListener ignores taps while it is false, so something must
     * call setResumed(true) first.
     */
    private boolean resumed;

    /**
     * True when the last deleteFiles call could not delete at least one selected file.
     */
    private boolean deleteFailed;

    /**
     * Selected entries keyed by path. getView reapplies it to each bound entry, so the map decides
     * what shows as checked.
     */
    HashMap<String, LargeFileEntry> selectedItems;

    public LargeFilesDetailAdapter(Context context) {
        // Rejects null, because the inflater and every row listener depend on this context.
        if (context == null) {
            throw new IllegalArgumentException("Context is null.");
        }

        this.context = context;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        items = new ArrayList<>();
        selectedItems = new HashMap<>();
    }

    public void setChangeListener(Runnable listener) {
        changeListener = listener;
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        final LargeFileEntry item = (LargeFileEntry) getItem(position);

        // A new row stores its child views in a ViewHolder tag, so a recycled row skips the
        // lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.user_file_detail_child_list_view, null);
            holder.thumbnail = (ImageView) convertView.findViewById(R.id.thumbnail);
            holder.overlay = (ImageView) convertView.findViewById(R.id.icon_overlay);
            holder.label = (TextView) convertView.findViewById(R.id.label);
            holder.sizeLabel = (TextView) convertView.findViewById(R.id.label_size);
            holder.lastPlayed = (TextView) convertView.findViewById(R.id.last_played);
            holder.content = (RelativeLayout) convertView.findViewById(R.id.content);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (item != null) {
            holder.thumbnail.setImageBitmap(item.getIcon());
            holder.thumbnail.setTag(item.getPath());
            // The overlay is hidden on every bind and handed to loadThumbnail with the video flag,
            // so a recycled row does not keep the previous file's overlay.
            holder.overlay.setVisibility(View.INVISIBLE);

            boolean isVideo = false;
            if (category == 1) {
                isVideo = true;
            }

            // loader is created in setItems, which must have run before rows are bound.
            loader.loadThumbnail(item, holder.thumbnail, holder.overlay, isVideo);
            // Fresh listeners on every bind capture this row's item and position, not those of the
            // row that was recycled.
            holder.content.setOnClickListener(new FilePlayClickListener(this, item, position));
            holder.content.setOnLongClickListener(new FilePathLongClickListener(this, item));

            holder.lastPlayed.setVisibility(View.GONE);

            if (item.getName() != null) {
                holder.label.setText(item.getName());
                holder.sizeLabel.setText(CommonUtils.formatStorageSize(context, item.getSize()));

                RelativeLayout layout = (RelativeLayout) convertView.findViewById(R.id.selection);
                CheckBox checkBox = (CheckBox) layout.findViewById(R.id.cb);

                // A path found in the map overrides the entry's flag and sets it as well, so flag
                // and map agree after binding.
                if (!selectedItems.isEmpty() && selectedItems.containsKey(item.getPath())) {
                    item.setSelected(true);
                    checkBox.setChecked(true);
                } else {
                    checkBox.setChecked(item.isSelected());
                }

                layout.setOnClickListener(new FileCheckClickListener(this, item, checkBox));
            }
        }

        return convertView;
    }

    /**
     * Drops the last path segment and its slash. For /sdcard/Movies/a.mp4 the last part a.mp4 has
     * 5 characters, so it keeps the first 20 - 5 - 1 = 14 characters: /sdcard/Movies.
     */
    final String parentDirectory(String path) {
        String[] split = path.split("/");
        int length = split.length;
        String parentDirectory = path.substring(0, path.length() - split[length - 1].length() - 1);
        return parentDirectory;
    }

    /**
     * category is replaced on every call, but the loader is built only once, with the first
     * category. The list reference itself is kept, not copied.
     */
    public void setItems(ArrayList<LargeFileEntry> items, int category) {
        this.category = category;
        if (loader == null) {
            loader = new LargeFileLoader(context, this.category);
            loader.startWorker();
        }
        this.items = items;
        notifyDataSetChanged();
    }

    public void selectAll(boolean flag) {

        // Deselecting clears the whole map first, including paths not present in items. Selecting
        // adds every entry by path.
        if (!flag) {
            selectedItems.clear();
        }

        for (LargeFileEntry item : items) {
            item.setSelected(flag);

            if (flag) {
                selectedItems.put(item.getPath(), item);
            }
        }

        if (changeListener != null) {
            changeListener.run();
        }
    }

    /**
     * Counts paths in selectedItems, not flags on items.
     */
    public int getSelectedCount() {
        return selectedItems.size();
    }

    /**
     * Sums the sizes of mapped entries whose own flag is still set, e.g. entries of 10 MB and 3 MB
     * give 13 MB. An entry with a cleared flag adds nothing.
     */
    public long getSelectedSize() {
        long size = 0;
        for (Map.Entry<String, LargeFileEntry> entry : selectedItems.entrySet()) {
            LargeFileEntry file = entry.getValue();
            if (file != null) {
                if (file.isSelected()) {
                    size = size + file.getSize();
                }
            }
        }
        return size;
    }

    /**
     * Deletes the selected files of the current category through its matching table, then empties
     * the map. Entries stay in items until removeSelectedItems, which keeps any whose delete
     * failed because their flag was cleared.
     */
    public void reloadCategory() {
        if (category == 0) {
            deleteFiles(items, IMAGE_URI);
        } else if (category == 1) {
            deleteFiles(items, VIDEO_URI);
        } else if (category == 2) {
            deleteFiles(items, AUDIO_URI);
        } else if (category == 3) {
            deleteFiles(items, MediaStore.Files.getContentUri("external"));
        }

        selectedItems.clear();
    }

    public void removeSelectedItems() {
        // Walks backwards, so removing an entry does not shift the entries still to be visited.
        for (int i = items.size() - 1; i >= 0; i--) {
            LargeFileEntry implEntry = items.get(i);

            if (implEntry.isSelected()) {
                items.remove(implEntry);
            }
        }

        notifyDataSetChanged();
    }

    private void deleteFiles(ArrayList<LargeFileEntry> items, Uri uri) {
        ArrayList<String> paths = new ArrayList<>();
        deleteFailed = false;
        for (int i = items.size() - 1; i >= 0; i--) {
            LargeFileEntry implEntry = items.get(i);
            if (implEntry.isSelected()) {
                String file = implEntry.getPath();
                if (file != null) {
                    // Only paths really deleted from disk go on to media-store removal. A failure
                    // clears that entry's flag and marks deleteFailed.
                    if (new File(file).delete()) {
                        paths.add(file);
                    } else {
                        deleteFailed = true;
                        Log.secD(TAG, "******delete failed******: " + implEntry.getName());
                        implEntry.setSelected(false);
                    }
                }
            }
        }

        deleteMediaEntries(paths, uri);
    }

    // Removes the media store rows of the given paths in batches of 50.
    private void deleteMediaEntries(ArrayList<String> paths, Uri uri) {
        int length = paths.size();
        if (length == 0) {
            return;
        }

        int delimIndex = 0;
        int currentIndex = 0;
        int nextIndex = 50;
        StringBuilder sb = new StringBuilder();

        while (length > 0) {
            sb.setLength(0);
            ArrayList<String> args = new ArrayList<>();

            // Each pass takes at most 50 paths. With 120 paths the passes take 50, 50 and 20, and
            // length reaches 0 after the third.
            nextIndex = (nextIndex > length) ? length : nextIndex;

            length -= nextIndex;

            // Adds one placeholder and one argument per path, from delimIndex up to delimIndex +
            // nextIndex.
            while (currentIndex < (delimIndex + nextIndex)) {
                sb.append("?");
                sb.append(",");
                args.add(paths.get(currentIndex));
                currentIndex++;
            }

            // Drops the trailing comma before closing the list, giving a clause of the form DATA
            // IN (?,?,?).
            sb.setLength(sb.length() - 1);
            sb.append(")");

            String where = MediaStore.MediaColumns.DATA + " IN ("
                    + sb.toString();

            context.getContentResolver().delete(uri, where, args.toArray(new String[args.size()]));
            delimIndex += nextIndex;
        }

        // A single broadcast after all batches asks for a scan of the external storage root.
        String scanPath = Environment.getExternalStorageDirectory().toString();

        context.sendBroadcast(new Intent(
                "com.samsung.MEDIA_SCAN",
                Uri.parse("file://" + scanPath)));
    }

    /**
     * Drops map entries whose path no longer exists on disk and reports whether any were dropped.
     * Entry flags and items are left untouched.
     */
    public boolean removeMissingFiles() {
        boolean removed = false;
        Iterator<HashMap.Entry<String, LargeFileEntry>> iterator;

        if (!selectedItems.isEmpty()) {
            iterator = selectedItems.entrySet().iterator();

            while (iterator.hasNext()) {
                HashMap.Entry<String, LargeFileEntry> entry = iterator.next();
                File file = new File(entry.getKey());

                if (!file.exists()) {
                    iterator.remove();
                    removed = true;
                }
            }
        }

        return removed;
    }

    public boolean isPlaybackPending() {
        return playbackPending;
    }

    public void setPlaybackPending(boolean playbackPending) {
        this.playbackPending = playbackPending;
    }

    /**
     * Looks up the latest recorded start time for the file at lastPlayedPosition, stores it as
     * that entry's last-modified time and refreshes the rows.
     */
    public void updatePlayTime() {
        long capturedTime = 0;

        if (items == null || items.size() == 0) {
            return;
        }

        // A position past the end of the current list is ignored.
        if (items.size() > lastPlayedPosition) {
            LargeFileEntry implEntry = items.get(lastPlayedPosition);
            String filePath = implEntry.getPath();
            Cursor cursor = null;

            try {
                cursor = context.getContentResolver().query(com.samsung.android.context.log.PrivacyLogContract.PlayMusicColumns.PLAY_MUSIC_URI,
                        new String[] {"starttime"},
                        "uri=?",
                        new String[] {filePath}, "starttime DESC Limit 1 ");

                if (cursor == null) {
                    return;
                }
            } catch (Exception e) {
                Log.secE(TAG, "" + e);
                if (cursor != null) {
                    cursor.close();
                }
                return;
            }

            // The query returns at most one row, the newest by start time, so moveToLast lands on
            // it.
            if (cursor.moveToLast()) {
                capturedTime = cursor.getLong(0);
                Log.secD(TAG, " PLAY TIME = " + capturedTime);
                implEntry.setLastModified(capturedTime);
                notifyDataSetChanged();
            }
            cursor.close();
        }
    }

    public boolean isResumed() {
        return resumed;
    }

    public void setResumed(boolean resumed) {
        this.resumed = resumed;
    }

    public boolean isDeleteFailed() {
        return deleteFailed;
    }

    /**
     * Stops the worker, clears and releases its caches, then drops it, so the next setItems builds
     * a new loader.
     */
    public void release() {
        if (loader != null) {
            loader.stopWorker();
            loader.clearCache();
            loader.releaseCache();
            loader = null;
        }
    }

    /**
     * Child views of one row, kept as that row's tag.
     */
    private static class ViewHolder {
        RelativeLayout content;
        ImageView thumbnail;
        ImageView overlay;
        TextView label;
        TextView sizeLabel;
        private TextView lastPlayed;
    }
}
