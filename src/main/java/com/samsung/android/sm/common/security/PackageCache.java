/*
 * Caches ApplicationInfo by package name in one process-wide instance. get loads a miss from the
 * PackageManager and stores it, and remove drops an entry so the next get loads it fresh. Both
 * methods hold the instance lock, so lookups and removals from different threads do not
 * interleave.
 */
package com.samsung.android.sm.common.security;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.HashMap;
import java.util.Map;

/**
 * The installed apps that the security services looked up, by package name. An app's entry is
 * loaded on its first lookup and dropped when the app is removed or replaced.
 */
public class PackageCache {
    private static PackageCache instance;

    private final Context context;
    private final Map<String, ApplicationInfo> packages = new HashMap<String, ApplicationInfo>();

    public static synchronized PackageCache getInstance(Context context) {
        if (instance == null) {
            instance = new PackageCache(context.getApplicationContext());
        }
        return instance;
    }

    private PackageCache(Context context) {
        this.context = context;
    }

    /** Null when the package is not installed. */
    public synchronized ApplicationInfo get(String packageName) {
        ApplicationInfo info = packages.get(packageName);
        if (info == null) {
            try {
                // Flag 0 asks for no extra metadata. A missing package is not cached, so each
                // lookup for it asks the PackageManager again.
                info = context.getPackageManager().getApplicationInfo(packageName, 0);
                packages.put(packageName, info);
            } catch (PackageManager.NameNotFoundException e) {
                return null;
            }
        }
        return info;
    }

    public synchronized void remove(String packageName) {
        packages.remove(packageName);
    }
}
