/*
 * Describes one large document found by LargeFileScanTask. It implements MediaFileItem's accessors
 * over plain fields: icon, path, file name, size in bytes, selection state, modification time and
 * MIME type.
 */
package com.samsung.android.sm.opt.storage.scan;

import android.graphics.Bitmap;

import com.samsung.android.sm.opt.storage.MediaFileItem;

public class LargeFileEntry extends MediaFileItem {

    /**
     * Null when no icon was decoded for the file's extension.
     */
    private Bitmap icon;
    private String category;
    private String path;
    private String name;
    private long size;
    private boolean selected;
    private String mimeType;
    private long lastModified;

    /**
     * The MIME type starts empty until setMimeType is called. LargeFileScanTask passes an
     * unselected state and a lastModified of 0, then sets the MIME type right after construction.
     */
    public LargeFileEntry(Bitmap icon, String category, String path, String name, long size, boolean selected, long lastModified) {
        this.icon = icon;
        this.category = category;
        this.path = path;
        this.name = name;
        this.size = size;
        this.selected = selected;
        this.lastModified = lastModified;
        this.mimeType = "";
    }

    @Override
    public Bitmap getIcon() {
        return icon;
    }

    @Override
    public void setIcon(Bitmap bitmap) {
        this.icon = bitmap;
    }

    @Override
    public String getPath() {
        return path;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public long getSize() {
        return size;
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public long getLastModified() {
        return lastModified;
    }

    @Override
    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }

    @Override
    public String getMimeType() {
        return mimeType;
    }

    @Override
    public void setMimeType(String val) {
        this.mimeType = val;
    }
}
