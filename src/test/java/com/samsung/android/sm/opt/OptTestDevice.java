/*
 * Builds the fake device the opt tests run on. It provides packages on the Robolectric package
 * manager, files under external storage, a running-process list and bound service objects for the
 * cleaner. reset() clears the static state kept by the junk scanners, memory monitor, running-app
 * tracker and database helper. Otherwise that state would carry one test's timestamps, application
 * or open database into the next. Tests call reset() first, then the install and file helpers,
 * then start the code under test and wait on it with await().
 */
package com.samsung.android.sm.opt;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.app.ActivityManager;
import android.os.Debug;
import android.os.Environment;
import android.os.Looper;

import com.android.defcontainer.DefaultContainerService;
import com.cleanmaster.sdk.CleanService;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Collections;
import java.util.function.BooleanSupplier;

/** The host's part for the opt tests: the services a phone has, installed apps and their files. */
public class OptTestDevice {
    /**
     * Installs the cleaner package with both storage permissions granted. It also tells the shadow
     * application which service object to return when something binds to CleanService.ACTION in
     * that package or to DefaultContainerService.COMPONENT. Those objects are created here, so
     * bindings reach them directly.
     */
    public static void installCleaner(Context context) {
        // The cleaner app holds the storage permissions, which the storage screen checks.
        PackageInfo cleaner = new PackageInfo();
        cleaner.packageName = "com.cleanmaster.sdk";
        cleaner.requestedPermissions = new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE};
        cleaner.requestedPermissionsFlags = new int[]{PackageInfo.REQUESTED_PERMISSION_GRANTED,
                PackageInfo.REQUESTED_PERMISSION_GRANTED};
        shadowOf(context.getPackageManager()).installPackage(cleaner);
        ShadowApplication host = shadowOf((android.app.Application) context.getApplicationContext());
        host.setComponentNameAndServiceForBindServiceForIntent(
                new Intent(CleanService.ACTION).setPackage("com.cleanmaster.sdk"),
                new ComponentName("com.cleanmaster.sdk", CleanService.class.getName()),
                new CleanService(context));
        host.setComponentNameAndServiceForBindService(DefaultContainerService.COMPONENT,
                new DefaultContainerService());
    }

    /** Forgets the junk scanners' last results, which they keep for three minutes. */
    public static void reset() {
        // A zero last-action time makes the next scan treat any earlier result as expired, so
        // nothing from a previous test is reused.
        ReflectionHelpers.setStaticField(
                com.samsung.android.sm.opt.storage.JunkScanner.class, "lastActionTime", 0L);
        ReflectionHelpers.setStaticField(
                com.samsung.android.sm.opt.scan2.StorageScanManager.class, "lastCleanTime", 0L);
        // The memory monitor keeps the first application it is given.
        ReflectionHelpers.setStaticField(com.samsung.android.sm.opt.taskmanager.MemoryMonitor.class, "instance",
                ReflectionHelpers.callConstructor(com.samsung.android.sm.opt.taskmanager.MemoryMonitor.class));
        // So does the running-app tracker, with the memory monitor it took then.
        Object tracker = com.samsung.android.sm.opt.taskmanager.RunningAppTracker.getInstance();
        // The tracker's context is cleared and it is handed the monitor created just above, so
        // this must follow the monitor reset.
        ReflectionHelpers.setField(tracker, "context", null);
        ReflectionHelpers.setField(tracker, "memoryMonitor", com.samsung.android.sm.opt.taskmanager.MemoryMonitor.getInstance());
        // And the app's database helper keeps the first application's database open.
        android.database.sqlite.SQLiteOpenHelper database = ReflectionHelpers.getStaticField(
                com.samsung.android.sm.database.SmDatabaseHelper.class, "instance");
        // Null when no test has opened the database yet. Otherwise the helper is closed before the
        // field is cleared, so its open database does not outlive the test.
        if (database != null) {
            database.close();
            ReflectionHelpers.setStaticField(com.samsung.android.sm.database.SmDatabaseHelper.class, "instance", null);
        }
    }

    /** Installs a package with the given ApplicationInfo flags on the device. */
    public static void install(Context context, String packageName, int flags) {
        // Only packageName and the flags are set; other PackageInfo fields keep their defaults.
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.flags = flags;
        shadowOf(context.getPackageManager()).installPackage(info);
    }

    /**
     * Installs the package and writes one zero-filled file of the given size in its external cache
     * folder. The folder is returned so the test can check later whether it was removed.
     */
    public static File appCache(Context context, String packageName, int bytes) throws Exception {
        install(context, packageName, 0);
        File dir = new File(Environment.getExternalStorageDirectory(),
                "Android/data/" + packageName + "/cache");
        write(new File(dir, "img.cache"), bytes);
        return dir;
    }

    /** com.example.game runs in the background as a cached process (pid 4321, uid 10123). */
    public static void runCachedGame(Context context) {
        ActivityManager.RunningAppProcessInfo game = new ActivityManager.RunningAppProcessInfo(
                "com.example.game", 4321, new String[] {"com.example.game"});
        game.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        game.uid = 10123;
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(game));
    }

    /**
     * Same layout as appCache, but the package is never installed, so the data folder belongs to
     * no app on the device.
     */
    public static File leftover(String packageName, int bytes) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "Android/data/" + packageName);
        write(new File(dir, "files/save.dat"), bytes);
        return dir;
    }

    public static void write(File file, int bytes) throws Exception {
        // Parent folders are created first, and mkdirs returning false because they already exist
        // is ignored.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
    }

    /** Runs the main looper until done holds, while the background threads work. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // At most 500 rounds, each advancing the main looper 10 ms and then sleeping 10 ms, so
        // about five seconds. On timeout it returns quietly and the test's own assertions fail.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }

    /** The device's memory accounting: each running process holds 20 MB. */
    @Implements(ActivityManager.class)
    public static class ProcessMemory extends ShadowActivityManager {
        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            // Returns one entry per pid, in order, with only dalvikPss set, so every process
            // counts 20,480 toward any sum.
            Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
            for (int i = 0; i < pids.length; i++) {
                infos[i] = new Debug.MemoryInfo();
                infos[i].dalvikPss = 20_480;
            }
            return infos;
        }
    }
}
