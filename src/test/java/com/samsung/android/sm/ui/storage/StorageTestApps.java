/*
 * Registers a fake user app with Robolectric's package manager so that storage screens see it as
 * installed, sized and launchable. Each call adds a package whose stats carry the given code size.
 * It backs the package's source directory with a real temporary APK file dated in the past, gives
 * the app an icon, and maps a launcher intent for that package to a Main activity. Every call also
 * marks the test's own package as a system app; repeating this is harmless because the flag is
 * ORed in.
 */
package com.samsung.android.sm.ui.storage;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageStats;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

/** Installs a user app with its APK, a launcher icon and the given code size, as the device reports them. */
final class StorageTestApps {
    static void install(Context context, String packageName, long codeSize) throws java.io.IOException {
        // The app itself comes with the system, as on the device.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
                .applicationInfo.flags |= ApplicationInfo.FLAG_SYSTEM;
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.processName = packageName;
        info.applicationInfo.name = packageName;
        // Its APK was installed ten days ago.
        java.io.File apk = java.io.File.createTempFile(packageName, ".apk", context.getCacheDir());
        apk.setLastModified(System.currentTimeMillis() - 10 * 86_400_000L);
        // sourceDir points at the real temporary file, so code that reads the APK's timestamp or
        // size finds it on disk.
        info.applicationInfo.sourceDir = apk.getPath();
        PackageStats stats = new PackageStats(packageName);
        stats.codeSize = codeSize;
        // A new PackageStats starts with every size at zero, so code size is the only non-zero
        // amount this app reports.
        shadowOf(context.getPackageManager()).addPackage(info, stats);
        shadowOf(context.getPackageManager()).setApplicationIcon(packageName, new ColorDrawable(Color.GREEN));
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = packageName;
        launcher.activityInfo.name = packageName + ".Main";
        launcher.activityInfo.applicationInfo = info.applicationInfo;
        // The resolve entry is keyed on a launcher intent that names this package, so a launcher
        // lookup for this package finds the Main activity.
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setPackage(packageName), launcher);
    }
}
