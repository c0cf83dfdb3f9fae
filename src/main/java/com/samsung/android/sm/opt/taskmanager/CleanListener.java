/*
 * A single-method callback, so a lambda can serve as the listener.
 */
package com.samsung.android.sm.opt.taskmanager;

/**
 * Receives each change a PackageUpdateEvent monitor reports.
 */
public interface CleanListener {
    void onUpdate(PackageUpdateEvent event);
}
