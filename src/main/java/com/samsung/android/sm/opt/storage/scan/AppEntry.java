/*
 * Holds one APK found by ApkScanTask: the display data read from the archive, its path and size on
 * disk, its version data, and flags for selection and for whether that same version is installed.
 * ApkScanTask.splitInstalled routes entries by isInstalled, and ApkSizeComparator orders them by
 * getSize. Selection, size and installed state can change after construction through the setters.
 */
package com.samsung.android.sm.opt.storage.scan;

import android.graphics.drawable.Drawable;

public class AppEntry {
    private Drawable icon;
    private String label;
    private String path;
    private String packageName;
    private String versionName;
    private boolean selected;
    private boolean installed;
    private boolean preloaded;
    private String extra;

    private long size;
    private int versionCode;

    /**
     * Leaves every other field at its default: null icon and strings, zero size and versionCode,
     * and false selection and installed flags.
     */
    public AppEntry(boolean preloaded, String extra) {
        this.preloaded = preloaded;
        this.extra = extra;
    }

    public AppEntry(Drawable icon, String label, String path, String packageName,
                    long size, String versionName, int versionCode, boolean selected, boolean installed, boolean preloaded, String extra) {
        this.icon = icon;
        this.label = label;
        this.path = path;
        this.packageName = packageName;
        this.size = size;
        this.versionName = versionName;
        this.versionCode = versionCode;
        this.selected = selected;
        this.installed = installed;
        this.preloaded = false;
        this.extra = null;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getPath() {
        return path;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getLabel() {
        return label;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getSize() {
        return size;
    }

    public String getVersionName() {
        return versionName;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isInstalled() {
        return installed;
    }

    public void setInstalled(boolean installed) {
        this.installed = installed;
    }

    public boolean isPreloaded() {
        return preloaded;
    }

    public String getExtra() {
        return extra;
    }
}
