/*
 * A value holder for one image candidate. The id, path and size are final, and only the selected
 * flag changes, so the item can stay in its list while the user checks and unchecks it.
 */
package com.samsung.android.sm.opt.storage;

/**
 * One image picked in the image list for deletion: its media id, path, size and whether it is
 * still selected.
 */
public class JunkFile {
    private final long id;
    private final String path;
    private boolean selected;
    private final long size;

    public JunkFile(long id, String path, boolean selected, long size) {
        this.id = id;
        this.path = path;
        this.selected = selected;
        this.size = size;
    }

    public String getPath() {
        return path;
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
}
