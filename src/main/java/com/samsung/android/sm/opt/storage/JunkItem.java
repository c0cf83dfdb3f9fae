/*
 * Holds one junk entry: icon, label, path, size, selection and system flags, category and
 * timestamp. Only size and the selected flag can change after construction; everything else is
 * fixed by whichever constructor built the item.
 */
package com.samsung.android.sm.opt.storage;

import android.graphics.drawable.Drawable;

public class JunkItem {
    private Drawable icon;
    private String path;
    private String label;
    private long size;
    private boolean selected, system;
    private String category;
    private long timestamp;

    /**
     * Sets only system and category, storing the name argument as the category. Icon, path and
     * label stay null, size and timestamp stay 0 and selected is false, so callers of the getters
     * must handle those defaults.
     */
    public JunkItem(final boolean system, final String name) {
        this.system = system;
        this.category = name;
    }

    public JunkItem(final Drawable icon, final String path, final String label,
                    final long size, final boolean selected, long timestamp, final boolean system, final String category) {
        this.icon = icon;
        this.path = path;
        this.label = label;
        this.size = size;
        this.selected = selected;
        this.timestamp = timestamp;
        this.system = system;
        this.category = category;
    }

    public Drawable getIcon() {
        return this.icon;
    }

    public String getLabel() {
        return this.label;
    }

    public String getPath() {
        return this.path;
    }

    public long getSize() {
        return this.size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public boolean isSelected() {
        return this.selected;
    }

    public void setSelected(final boolean selected) {
        this.selected = selected;
    }

    public boolean isSystem() {
        return this.system;
    }

    public String getCategory() {
        return category;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
