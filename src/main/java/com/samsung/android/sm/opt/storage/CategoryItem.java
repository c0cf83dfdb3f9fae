/*
 * Holds one storage category row. Name and icon are fixed at construction, while the size text can
 * be replaced later through setSize without rebuilding the item.
 */
package com.samsung.android.sm.opt.storage;

import android.graphics.drawable.Drawable;

/**
 * One row of a storage category list: its name, icon and size text.
 */
public class CategoryItem {
    private final String name;
    private final Drawable icon;
    private String size;

    public CategoryItem(String name, Drawable icon, String size) {
        this.name = name;
        this.icon = icon;
        this.size = size;
    }

    public String getName() {
        return name;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }
}
