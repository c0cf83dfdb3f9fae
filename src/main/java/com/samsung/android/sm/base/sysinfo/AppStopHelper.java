/*
 * Wraps platform operations for stopping apps and gathering system facts: force-stop, app-op
 * modes, storage totals and encryption state, usage-stats watchers, process flags and proc-file
 * parsing. Hidden or version-dependent members are reached through ReflectUtils, which supplies a
 * default when a class, field or method is absent. The static methods share no state and mostly
 * report failure as false, -1, 0 or null rather than throwing. ProcStatReader is the stateful
 * part: its constructor resolves the parse flags and readProcFile once, and readProc reuses them
 * with the format tables it built.
 */
package com.samsung.android.sm.base.sysinfo;

import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.usage.IUsageStatsManager;
import android.app.usage.IUsageStatsWatcher;
import android.content.Context;
import android.os.Environment;
import android.os.IBinder;
import android.os.ServiceManager;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.provider.Settings;
import android.util.secutil.Log;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

public class AppStopHelper {
    private static final String TAG = AppStopHelper.class.getSimpleName();

    /**
     * Returns false only if forceStopPackage throws.
     */
    public static boolean forceStop(Context context, String packName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        boolean result = true;
        try {
            am.forceStopPackage(packName);
        } catch (Exception | Error e) {
            result = false;
        }
        return result;
    }

    // Ref : AppOpsManager
    public static int getUsageStatsOp() {
        // Reads the static op code; -1 when the field is missing.
        Field field = ReflectUtils.findField(AppOpsManager.class, "OP_GET_USAGE_STATS");
        return ReflectUtils.readField((Class<?>) AppOpsManager.class, -1, field);
    }

    /**
     * Any exception, including a null service, turns into false.
     */
    public static boolean setAppOpMode(Context context, int code, int uid, String packName,
            int mode) {
        boolean result = true;
        try {
            AppOpsManager opsManager =
                    (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            opsManager.setMode(code, uid, packName, mode);
        } catch (Exception | Error e) {
            result = false;
        }
        return result;
    }

    /**
     * Wraps the given binder through its interface's $Stub.asInterface and asks for stats on the
     * data directory. Returns the array as given, or null when any step throws. The debug log
     * reads stats[0] and stats[1], so a shorter array also ends in null.
     */
    public static long[] getFileSystemStats(IBinder binder) {
        try {
            Class<?> serviceClass = ReflectUtils.loadClass(binder.getInterfaceDescriptor());
            Class<?> stubClass =
                    ReflectUtils.loadClass(binder.getInterfaceDescriptor() + "$Stub");
            Method asInterface = ReflectUtils.findMethod(stubClass, "asInterface", IBinder.class);
            Object service = null;
            if (asInterface != null) {
                service = asInterface.invoke(stubClass, binder);
            }

            // Stats are always requested for the data partition path, never one chosen by the
            // caller.
            String dataDirPath = Environment.getDataDirectory().getPath();
            Method getFileSystemStatsMethod = ReflectUtils.findMethod(serviceClass,
                    "getFileSystemStats", String.class);
            if (getFileSystemStatsMethod != null) {
                getFileSystemStatsMethod.setAccessible(true);
                long[] stats = (long[]) getFileSystemStatsMethod.invoke(service, dataDirPath);
                Log.secD(TAG, "getFileSystemStats : " + stats[0] + ", " + stats[1]);
                return stats;
            } else {
                Log.secW(TAG, "getFileSystemStats fail");
            }
        } catch (Exception e) {
            Log.secW(TAG, "getFileSystemStats fail", e);
        }
        return null;
    }

    /**
     * Adds the total space of each mounted-readable private volume from StorageManager.getVolumes
     * and rounds the result through roundToStorageTier. Returns 0, or the partial sum, when one of
     * the caught exceptions stops the loop.
     */
    public static long getPrivateStorageTotal(Context context) {
        StorageManager storageManager = ReflectUtils.invokeMethod(StorageManager.class, null,
                ReflectUtils.findMethod(StorageManager.class, "from", Context.class), context);
        Method storageVolumesGetter =
                ReflectUtils.findMethod(StorageManager.class, "getVolumes");
        Class<?> diskInfoClass = ReflectUtils.loadClass("android.os.storage.VolumeInfo");
        Field typePrivateField = ReflectUtils.findField(diskInfoClass, "TYPE_PRIVATE");
        // TYPE_PRIVATE falls back to 1 when the field cannot be read.
        int typePrivate = ReflectUtils.readField(diskInfoClass, 1, typePrivateField);
        Method diskInfoTypeGetter = ReflectUtils.findMethod(diskInfoClass, "getType");
        Method diskInfoPathGetter = ReflectUtils.findMethod(diskInfoClass, "getPath");
        Method diskInfoIsMountedReadableGetter =
                ReflectUtils.findMethod(diskInfoClass, "isMountedReadable");
        long privateStorageTotal = 0;
        try {
            // If from or getVolumes was not found, storageManager or the getter is null and this
            // throws NullPointerException. That exception is caught below, and 0 is returned.
            List<?> disks = (List<?>) storageVolumesGetter.invoke(storageManager);
            for (Object disk : disks) {
                int type = ReflectUtils.invokeMethod(disk, null, diskInfoTypeGetter);
                if (type == typePrivate) {
                    Boolean isMounted = ReflectUtils.invokeMethod(disk, null,
                            diskInfoIsMountedReadableGetter);
                    // A null isMounted fails to unbox and throws NullPointerException, ending the
                    // loop with the total so far.
                    if (isMounted) {
                        File dir = ReflectUtils.invokeMethod(disk, null, diskInfoPathGetter);
                        privateStorageTotal += dir.getTotalSpace();
                        Log.secE(TAG, "private total bytes for storage : " + privateStorageTotal);
                        // Rounding happens inside the loop, so a second private volume's space is
                        // added to an already rounded tier, and the sum is rounded again.
                        privateStorageTotal = roundToStorageTier(privateStorageTotal);
                    }
                }
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return privateStorageTotal;
    }

    /**
     * The system partition size is added before tiering. Example: 54 GiB of data plus 6 GiB of
     * system is 60 GiB; 4, 8, 16 and 32 GiB are too small, so 64 GiB is returned.
     */
    public static long roundToStorageTier(long privateStorageTotalBytes) {
        StatFs stat = new StatFs(Environment.getRootDirectory().getPath());
        long systemPartitionTotalBytes = stat.getTotalBytes();
        privateStorageTotalBytes += systemPartitionTotalBytes;

        long bytesPerGiB = 1024L * 1024L * 1024L;
        long totalBytes = privateStorageTotalBytes;
        // Smallest power-of-two GiB size, starting at 4 GiB, that holds the total
        for (int i = 2; ; i++) {
            long tierBytes = bytesPerGiB * (long) Math.pow(2.0, (double) i);
            if (totalBytes <= tierBytes) {
                return tierBytes;
            }
        }
    }

    /**
     * Returns true only when the encryption state differs from ENCRYPTION_STATE_NONE and the
     * password type differs from CRYPT_TYPE_DEFAULT. Returns false when the mount service is
     * missing or any step throws, including a missing IMountService class.
     */
    public static boolean isDeviceEncrypted() {
        IBinder binder = ReflectUtils.ServiceLookup.getService("mount");
        if (binder == null) {
            Log.secW(TAG, "mount service doesn't exist.");
            return false;
        }
        boolean result = true;
        try {
            Class<?> serviceClass = Class.forName("android.os.storage.IMountService");
            Class<?> stubClass = Class.forName("android.os.storage.IMountService$Stub");
            Method asInterface = ReflectUtils.findMethod(stubClass, "asInterface", IBinder.class);
            Object service = null;
            if (asInterface != null) {
                service = asInterface.invoke(stubClass, binder);
            }
            // Both getters are looked up on the Stub class; when one is not found, its value stays
            // -1 instead of failing.
            Method getStateMethod = ReflectUtils.findMethod(stubClass, "getEncryptionState");
            int state = -1;
            if (getStateMethod != null) {
                getStateMethod.setAccessible(true);
                // A null return fails the Integer unboxing and lands in the catch, giving false.
                state = (Integer) getStateMethod.invoke(service);
            }
            Method getTypeMethod = ReflectUtils.findMethod(stubClass, "getPasswordType");
            int type = -1;
            if (getTypeMethod != null) {
                getTypeMethod.setAccessible(true);
                type = (Integer) getTypeMethod.invoke(service);
            }
            Field encryptionStateNone = ReflectUtils.findField(serviceClass,
                    "ENCRYPTION_STATE_NONE");
            // Each comparison constant falls back to -2 when its field cannot be read.
            int stateValue = ReflectUtils.readField(serviceClass, -2, encryptionStateNone);
            Field passwordTypeNone = ReflectUtils.findField(StorageManager.class,
                    "CRYPT_TYPE_DEFAULT");
            int typeValue = ReflectUtils.readField(StorageManager.class, -2, passwordTypeNone);
            Log.secD(TAG, "State : " + state + " / type : " + type);
            Log.secD(TAG, "StateValue(1) : " + stateValue + " / TypeValue(1) : " + typeValue);
            result = state != stateValue && type != typeValue;
        } catch (Exception | Error e) {
            Log.secW(TAG, "isDeviceEncrypted fail", e);
            result = false;
        }
        return result;
    }

    // Ref : Settings$Secure
    public static String getLockScreenAllowPrivateNotifications() {
        // Returns the Settings.Secure key name held in the static field, not the setting's value,
        // or null if the field is missing. The object argument is ignored because the field is
        // static.
        Field field = ReflectUtils.findField(Settings.Secure.class,
                "LOCK_SCREEN_ALLOW_PRIVATE_NOTIFICATIONS");
        return ReflectUtils.readField(AppOpsManager.class, null, field);
    }

    // Ref : Settings$Secure
    public static String getLockScreenShowNotifications() {
        // Returns the key name held in LOCK_SCREEN_SHOW_NOTIFICATIONS, or null when that field is
        // absent.
        Field field = ReflectUtils.findField(Settings.Secure.class,
                "LOCK_SCREEN_SHOW_NOTIFICATIONS");
        return ReflectUtils.readField(AppOpsManager.class, null, field);
    }

    /**
     * Returns false for a null callback or when the invoke throws. That includes a method not
     * found on this build, since setAccessible on a null Method throws.
     */
    public static boolean registerWatcher(IUsageStatsWatcher callback) {
        boolean result = true;
        IUsageStatsManager usageStatsManager = IUsageStatsManager.Stub.asInterface(
                ServiceManager.getService(Context.USAGE_STATS_SERVICE));
        Method method = ReflectUtils.findMethod(IUsageStatsManager.class,
                "registerUsageStatsWatcher", IUsageStatsWatcher.class);
        if (callback == null) {
            result = false;
        } else {
            try {
                method.setAccessible(true);
                method.invoke(usageStatsManager, callback);
            } catch (Exception | Error e) {
                Log.secW(TAG, "UsageStats watcher registration error", e);
                result = false;
            }
        }
        return result;
    }

    /**
     * Follows the same rules as registerWatcher, using unregisterUsageStatsWatcher.
     */
    public static boolean unregisterWatcher(IUsageStatsWatcher callback) {
        boolean result = true;
        IUsageStatsManager usageStatsManager = IUsageStatsManager.Stub.asInterface(
                ServiceManager.getService(Context.USAGE_STATS_SERVICE));
        Method method = ReflectUtils.findMethod(IUsageStatsManager.class,
                "unregisterUsageStatsWatcher", IUsageStatsWatcher.class);
        if (callback == null) {
            result = false;
        } else {
            try {
                method.setAccessible(true);
                method.invoke(usageStatsManager, callback);
            } catch (Exception | Error e) {
                Log.secW(TAG, "UsageStats watcher unregistration error", e);
                result = false;
            }
        }
        return result;
    }

    /**
     * Static flag value, or 0 when the field is missing.
     */
    public static int getFlagHasActivities() {
        Field field = ReflectUtils.findField(ActivityManager.RunningAppProcessInfo.class,
                "FLAG_HAS_ACTIVITIES");
        return ReflectUtils.readField(null, 0, field);
    }

    /**
     * getProcessFlags takes this Field as an argument, so one lookup can serve many process
     * records.
     */
    public static Field getProcessFlagsField() {
        return ReflectUtils.findField(ActivityManager.RunningAppProcessInfo.class, "flags");
    }

    public static int getProcessFlags(ActivityManager.RunningAppProcessInfo procInfo,
            Field procFlags) {
        // -1 when the field is null or cannot be read.
        return ReflectUtils.readField(procInfo, -1, procFlags);
    }

    /**
     * Holds the parse flags and format tables for Process.readProcFile. Each format entry
     * describes one space-terminated field in order, and the out flags mark which fields are
     * copied to the out arrays. All flags default to 0 when their fields are absent.
     */
    public static class ProcStatReader {
        public final int spaceTermIdx;
        public final int parensIdx;
        public final int outLongIdx;
        public final int outStringIdx;
        public final int combineIdx;
        public final int outFloatIdx;
        public final int[] procStatFormat;
        public final int[] procStatFormatExtended;
        public final int[] procStatFormatLong;
        public final int[] procStatFormatFloat;
        public final Method readProcFileMethod;

        public ProcStatReader() {
            // Parse flags are read from android.os.Process; 0 when unavailable
            Field PROC_SPACE_TERM = ReflectUtils.findField(android.os.Process.class, "PROC_SPACE_TERM");
            Field PROC_PARENS = ReflectUtils.findField(android.os.Process.class, "PROC_PARENS");
            Field PROC_OUT_LONG = ReflectUtils.findField(android.os.Process.class, "PROC_OUT_LONG");
            Field PROC_OUT_STRING = ReflectUtils.findField(android.os.Process.class, "PROC_OUT_STRING");
            Field PROC_COMBINE = ReflectUtils.findField(android.os.Process.class, "PROC_COMBINE");
            Field PROC_OUT_FLOAT = ReflectUtils.findField(android.os.Process.class, "PROC_OUT_FLOAT");
            spaceTermIdx = ReflectUtils.readField(android.os.Process.class, 0, PROC_SPACE_TERM);
            parensIdx = ReflectUtils.readField(android.os.Process.class, 0, PROC_PARENS);
            outLongIdx = ReflectUtils.readField(android.os.Process.class, 0, PROC_OUT_LONG);
            outStringIdx = ReflectUtils.readField(android.os.Process.class, 0, PROC_OUT_STRING);
            combineIdx = ReflectUtils.readField(android.os.Process.class, 0, PROC_COMBINE);
            outFloatIdx = ReflectUtils.readField(android.os.Process.class, 0, PROC_OUT_FLOAT);

            // 15 fields. The second is the parenthesised field, and the fields at indexes 9, 11,
            // 13 and 14 carry the long-output flag.
            procStatFormat = new int[]{
                    spaceTermIdx,
                    spaceTermIdx | parensIdx,
                    spaceTermIdx,
                    spaceTermIdx,
                    spaceTermIdx,
                    spaceTermIdx,
                    spaceTermIdx,
                    spaceTermIdx,
                    spaceTermIdx,
                    spaceTermIdx | outLongIdx,
                    spaceTermIdx,
                    spaceTermIdx | outLongIdx,
                    spaceTermIdx,
                    spaceTermIdx | outLongIdx,
                    spaceTermIdx | outLongIdx,
            };

            // 22 fields. These extend procStatFormat: the parenthesised field is also a string
            // output, and index 21 adds a fifth long output.
            procStatFormatExtended = new int[]{
                    spaceTermIdx,
                    spaceTermIdx | parensIdx | outStringIdx,
                    spaceTermIdx,
                    spaceTermIdx,
                    spaceTermIdx,
                    spaceTermIdx,
                    spaceTermIdx,
                    spaceTermIdx,
                    spaceTermIdx,
                    spaceTermIdx | outLongIdx,
                    spaceTermIdx,
                    spaceTermIdx | outLongIdx,
                    spaceTermIdx,
                    spaceTermIdx | outLongIdx,
                    spaceTermIdx | outLongIdx,
                    spaceTermIdx,
                    spaceTermIdx,
                    spaceTermIdx,
                    spaceTermIdx,
                    spaceTermIdx,
                    spaceTermIdx,
                    spaceTermIdx | outLongIdx
            };

            // The first field adds the combine flag; the next seven are long outputs.
            procStatFormatLong = new int[]{
                    spaceTermIdx | combineIdx,
                    spaceTermIdx | outLongIdx,
                    spaceTermIdx | outLongIdx,
                    spaceTermIdx | outLongIdx,
                    spaceTermIdx | outLongIdx,
                    spaceTermIdx | outLongIdx,
                    spaceTermIdx | outLongIdx,
                    spaceTermIdx | outLongIdx,
            };

            // Three fields, each a float output.
            procStatFormatFloat = new int[]{
                    spaceTermIdx | outFloatIdx,
                    spaceTermIdx | outFloatIdx,
                    spaceTermIdx | outFloatIdx,
            };

            // Null when readProcFile is absent, in which case readProc returns false.
            readProcFileMethod =
                    ReflectUtils.findMethod(android.os.Process.class, "readProcFile", String.class,
                            int[].class, String[].class, long[].class,
                            float[].class);
        }

        public boolean readProc(final String file, final int[] format, final String[] outStrings,
                final long[] outLongs, final float[] outFloats) {
            // ProcStatReader.class is passed as the receiver, which Method.invoke ignores for a
            // static method. Any failure returns the false default.
            return ReflectUtils.invokeMethod(ProcStatReader.class, false, readProcFileMethod, file,
                    format, outStrings, outLongs, outFloats);
        }
    }
}
