package com.samsung.android.sm.ui.uds;

import android.graphics.drawable.Drawable;

import java.util.Comparator;
import java.util.Objects;

/**
 * This class is used to contain the UID, packagename , data usage of an
 * application.
 */

public class AppInfo implements Comparable {

    private Drawable icon;
    private String label;
    private String packageName;

    private long uid;
    long size;
    /** Comparator to sort apps in descending order of data usage. */
    public final static Comparator<AppInfo> SIZE_COMPARATOR = new SizeComparator();

    /** Comparator to sort apps in ascending order of label. */
    public final static Comparator<AppInfo> NAME_COMPARATOR = new NameComparator();

    /**
     * Constructor
     *
     * @param uid : uid of the application
     * @param icon : application icon
     * @param label : application name
     * @param packageName : application package name
     * @param size : data usage of the application
     */
    public AppInfo(final long uid, final Drawable icon,
            final String label, final String packageName, final long size) {
        this.uid = uid;
        this.icon = icon;
        this.label = label;
        this.packageName = packageName;
        this.size = size;
    }

    /**
     * Get package name of the application
     *
     * @return package name
     */
    public String getPackageName() {
        return packageName;
    }

    /**
     * Get icon of the application
     *
     * @return Drawable icon
     */
    public Drawable getIcon() {
        return icon;
    }

    /**
     * Get application name
     *
     * @return application name
     */
    public String getLabel() {
        return label;
    }

    /**
     * Get data usage of the application
     *
     * @return data usage value
     */
    public long getSize() {
        return size;
    }

    @Override
    public int compareTo(Object o) {
        // Descending by size, the same as SIZE_COMPARATOR, so compareTo and natural ordering put
        // the largest app first.
        return ((size > ((AppInfo)o).size) ? -1 : ((size < ((AppInfo)o).size) ? 1 : 0));
    }

    @Override
    public boolean equals(Object o) {
        // Two apps count as equal when their uids and package names match.
        return (o instanceof AppInfo) && (uid == ((AppInfo)o).uid)
                && Objects.equals(packageName, ((AppInfo)o).packageName);
    }

    @Override
    public int hashCode() {
        // Hash of the uid, which follows equals.
        return (int) (uid ^ (uid >>> 32));
    }
}
