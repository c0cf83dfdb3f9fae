/*
 * Answers, through the package manager, whether a package belongs to the system image.
 */
package com.samsung.android.sm.base;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Package facts that the app freezer asks about.
 */
public class AppManager {
    /**
     * True when the package came with the system image (a preinstalled or updated preinstalled
     * app); such packages are not put in the freezer when they appear.
     */
    public static boolean isSystemPackage(PackageManager pm, String packageName) {
        try {
            ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
            // Either flag alone makes the result true; an app installed by the user has neither
            // flag.
            return (info.flags & (ApplicationInfo.FLAG_SYSTEM
                    | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)) != 0;
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown or uninstalled package counts as not system, so callers treat it like a
            // user app.
            return false;
        }
    }
}
