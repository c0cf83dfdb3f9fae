/*
 * Holds one app's row for a battery-drain list, filled once by the constructor: its label, icon,
 * package name and power figure. Only the package name can be read back.
 */
package com.samsung.android.sm.opt.power;

import android.graphics.drawable.Drawable;

public class AppPowerEntry {
    private final String label;
    private boolean active = true;
    private final Drawable icon;
    private final String packageName;
    private final double power;

    public AppPowerEntry(String label, Drawable icon, String packageName, double power) {
        this.label = label;
        this.icon = icon;
        this.packageName = packageName;
        this.power = power;
    }

    public String getPackageName() {
        return packageName;
    }
}
