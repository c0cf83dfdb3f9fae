/*
 * Adapts an image cursor to a grid, inflating cells and binding each row's thumbnail, checkbox and
 * full-image button. The checked state comes from a JunkFile map shared with the owning fragment
 * and looked up by the row id in column 0, so a cell that is redrawn matches the map. A thumbnail
 * is requested from the shared ThumbnailLoader on every bind, and the selection mode flag held
 * here controls whether GalleryOpenListener opens the viewer.
 */
package com.samsung.android.sm.ui.storage;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.android.sm.R;
import com.samsung.android.sm.base.SmApplication;
import com.samsung.android.sm.opt.storage.JunkFile;
import com.samsung.android.sm.opt.storage.media.ThumbnailLoader;

import java.util.HashMap;

public class ImageGridAdapter extends CursorAdapter {
    Context context;
    private boolean selectionEnabled;
    private HashMap<Long, JunkFile> fileMap;
    private ThumbnailLoader thumbnailLoader;

    public ImageGridAdapter(Context context, Cursor cursor, boolean autoRequery, HashMap<Long, JunkFile> fileMap, ThumbnailLoader thumbnailLoader) {
        super(context, cursor, autoRequery);
        this.context = context;
        this.fileMap = fileMap;
        this.thumbnailLoader = thumbnailLoader;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Inflates with the context stored at construction rather than the parameter.
        LayoutInflater inflater = LayoutInflater.from(this.context);
        View view;
        ViewHolder holder;

        if (SmApplication.isPropertyEnabled("screen.res.tablet")) {
            view = inflater.inflate(R.layout.item_grid_image_tablet, parent, false);
            holder = new ViewHolder();
            // Only the tablet layout has a file name view; on phones fileName stays null and
            // bindView writes to it only under the same tablet check.
            holder.fileName = (TextView) view.findViewById(R.id.file_name);
        } else {
            view = inflater.inflate(R.layout.item_grid_image, parent, false);
            holder = new ViewHolder();
        }

        holder.thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
        holder.checkBox = (CheckBox) view.findViewById(R.id.checkbox);
        holder.fullImageButton = (ImageView) view.findViewById(R.id.btnFullImage);
        // The holder keeps the view lookups so bindView does not repeat them.
        view.setTag(holder);

        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ViewHolder holder = (ViewHolder) view.getTag();
        Long fileId = cursor.getLong(0);
        // A row with no map entry is drawn unchecked.
        JunkFile junkFile = (JunkFile) this.fileMap.get(fileId);

        if (junkFile != null && junkFile.isSelected()) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }

        // The name column is found by name, while the id is read by position.
        int nameIndex = cursor.getColumnIndex("_display_name");
        String fileName = cursor.getString(nameIndex);

        if (SmApplication.isPropertyEnabled("screen.res.tablet")) {
            holder.fileName.setText(fileName);
        }

        // A new listener is set on every bind because recycled cells move between rows.
        holder.fullImageButton.setOnClickListener(
                new GalleryOpenListener(this, fileId));

        // The id as a string is the thumbnail key, with the file name passed along.
        thumbnailLoader.loadThumbnail(String.valueOf(fileId), fileName, holder.thumbnail);
    }

    public boolean isSelectionMode() {
        return this.selectionEnabled;
    }

    public void setSelectionMode(boolean enabled) {
        this.selectionEnabled = enabled;
    }

    private static class ViewHolder {
        ImageView thumbnail;
        CheckBox checkBox;
        ImageView fullImageButton;
        TextView fileName;
    }
}
