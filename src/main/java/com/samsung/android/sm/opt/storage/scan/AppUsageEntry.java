/*
 * Holds one installed app as UsageScanTask reports it: icon, label, package name, code size, and
 * day counts since last use and since install. PackageSizeListener builds each entry once the
 * package size is known. UsageComparator orders entries by daysSinceLaunched and then by code
 * size, and sortAndFilter uses the day counts to pick recent apps. A day count of -1 means none
 * was computed.
 */
package com.samsung.android.sm.opt.storage.scan;

import android.graphics.drawable.Drawable;

public class AppUsageEntry {
    private Drawable icon;
    private String label;
    private String packageName;
    private boolean checked;
    private boolean excluded;
    private String note;

    private long codeSize;
    private long daysSinceLaunched;
    private long daysSinceInstalled;

    /**
     * Leaves all other fields at their defaults, so the day counts are 0 here, not -1, and icon,
     * label and package name are null.
     */
    public AppUsageEntry(boolean excluded, String note) {
        this.excluded = excluded;
        this.note = note;
    }

    public AppUsageEntry(Drawable icon, String label, String packageName, long codeSize,
                         boolean checked, long daysSinceLaunched, long daysSinceInstalled, boolean excluded, String note) {
        this.icon = icon;
        this.label = label;
        this.packageName = packageName;
        this.codeSize = codeSize;
        this.checked = checked;
        this.daysSinceLaunched = daysSinceLaunched;
        this.daysSinceInstalled = daysSinceInstalled;
        this.excluded = excluded;
        this.note = note;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getLabel() {
        return label;
    }

    public long getCodeSize() {
        return codeSize;
    }

    public void setCodeSize(long codeSize) {
        this.codeSize = codeSize;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isExcluded() {
        return excluded;
    }

    public String getNote() {
        return note;
    }

    public long getDaysSinceLaunched() {
        return daysSinceLaunched;
    }

    /**
     * The parameter is a day count, stored as daysSinceLaunched.
     */
    public void setDaysSinceLaunched(long lastLaunched) {
        this.daysSinceLaunched = lastLaunched;
    }

    public long getDaysSinceInstalled() {
        return daysSinceInstalled;
    }

}
