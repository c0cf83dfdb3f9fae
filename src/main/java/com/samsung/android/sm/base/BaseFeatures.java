/*
 * Exposes feature switches as static methods. Two of them answer from runtime flags and two return
 * a constant false.
 */
package com.samsung.android.sm.base;

/**
 * Feature switches of the app, read from the flags that SmApplication sets at start.
 */
public class BaseFeatures {
    /** True when the system runs its own low-power context engine (LPC). */
    public static boolean isSupported() {
        // The answer depends only on whether an LPC version is reported; nothing else is checked.
        return SmartManagerUtils.hasLpcVersion();
    }

    /** True when AppFreezer rows are added without marking excluded packages. */
    public static boolean isExcludeCheckDisabled() {
        // Returns a constant, so no runtime flag or property changes this answer.
        return false;
    }

    /** True when app locking lives in the RAM screen's autorun list (China models). */
    public static boolean isRamViewEnabled() {
        return SmApplication.isPropertyEnabled("chn.autorun");
    }

    /** True when the threat notification is refreshed a second time, a moment after a change. */
    public static boolean isDelayedRefreshEnabled() {
        // Also a constant, independent of any property.
        return false;
    }
}
