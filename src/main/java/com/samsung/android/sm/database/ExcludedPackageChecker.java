/*
 * Answers whether a package is excluded by an exact match against a fixed, unchanging set of
 * names.
 */
package com.samsung.android.sm.database;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Packages that the app freezer never stops: this app and the parts of the phone that keep it
 * usable.
 */
public class ExcludedPackageChecker {
    private static final Set<String> EXCLUDED_PACKAGES = new HashSet<>(Arrays.asList(
            "com.samsung.android.sm",
            "com.sec.android.app.launcher",
            "com.android.systemui",
            "com.android.phone",
            "com.android.settings"));

    public static boolean isExcludedPackage(String packageName) {
        // Matching is exact and case-sensitive. A null name returns false, since HashSet accepts
        // null lookups.
        return EXCLUDED_PACKAGES.contains(packageName);
    }
}
