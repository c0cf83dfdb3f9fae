/*
 * Keeps one shared AppItem per package name for the whole process, so every part of the task
 * manager that updates a package touches the same object.
 */
package com.samsung.android.sm.opt.taskmanager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class AppItemCache {
    private static AppItemCache INSTANCE = new AppItemCache();
    private final ConcurrentHashMap<String, AppItem> itemMap = new ConcurrentHashMap<>();

    public static synchronized AppItemCache getInstance() {
        return INSTANCE;
    }

    public AppItem getItem(String pkgName) {
        AppItem result = itemMap.get(pkgName);
        // A miss creates a default item and stores it only when no other entry got there first.
        if (result == null) {
            result = new AppItem(pkgName);
            itemMap.putIfAbsent(pkgName, result);
        }
        return result;
    }

    public void resetTaskIds() {
        for (AppItem a : itemMap.values()) {
            // Every item reads -1 until loadRecentTasks assigns task ids again.
            a.setTaskId(-1);
        }
    }

    public void clearLabels() {
        for (Map.Entry<String, AppItem> e : itemMap.entrySet()) {
            // A null label makes the next loadLabel2 load it again.
            e.getValue().setLabel(null);
        }
    }

    public void clear() {
        if (this.itemMap != null) {
            this.itemMap.clear();
        }
    }
}
