/*
 * Holds one media file's display data: thumbnail, type, path, name, size, selection state, a
 * timestamp and an extra string.
 */
package com.samsung.android.sm.opt.storage;

import android.graphics.Bitmap;

public class MediaFileItem {

    private Bitmap bitmap;
    private String type;
    private String path;
    private String name;
    private long size; // byte count
    private boolean selected;
    private long timestamp;
    private String extra;

    public MediaFileItem() {
    }

    /**
     * extra starts as an empty string here, while the no-arg constructor leaves every field at its
     * default of null, 0 or false.
     */
    public MediaFileItem(Bitmap bitmap, String type, String path, String name, long size,
            boolean selected, long timestamp) {
        this.bitmap = bitmap;
        this.type = type;
        this.path = path;
        this.name = name;
        this.size = size;
        this.selected = selected;
        this.timestamp = timestamp;

        this.extra = "";
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public long getSize() {
        return size;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getExtra() {
        return extra;
    }


    /**
     * getIcon/setIcon, getLastModified/setLastModified and getMimeType/setMimeType are second
     * names for bitmap, timestamp and extra, so writing through one pair changes what the other
     * pair returns.
     */
    public Bitmap getIcon() {
        return bitmap;
    }

    public void setIcon(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public long getLastModified() {
        return timestamp;
    }

    public void setLastModified(long lastModified) {
        this.timestamp = lastModified;
    }

    public String getMimeType() {
        return extra;
    }

    public void setMimeType(String mimeType) {
        this.extra = mimeType;
    }
}
