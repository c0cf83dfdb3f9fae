/*
 * Queries storage facts from system services. It reports whether the mount service gives
 * encryption state 0, and it reports the total size of the device's storage volumes rounded up to
 * a power-of-two number of gigabytes. The total comes from calling StorageManager.getVolumes
 * through reflection, adding the capacity of readable volumes of type 1 and rounding with
 * getDeviceTotalSize. The reflection helpers return null instead of throwing. When the method is
 * not found, the invoke call raises a NullPointerException that is caught, and the total stays 0.
 */
package com.samsung.android.smcore;

import android.content.Context;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.os.storage.IMountService;
import android.os.storage.StorageManager;
import android.os.storage.VolumeInfo;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

public class StorageManagerWrapper {

    private static final String TAG = StorageManagerWrapper.class.getSimpleName();

    /**
     * 2^30 bytes, the unit that getDeviceTotalSize multiplies by powers of two.
     */
    private static final long SYSTEM_MEMORY_UNIT_GB = 1024 * 1024 * 1024;

    private static final long SYSTEM_MEMORY_REAL_SIZE = 15758000128L;
    private static final long SYSTEM_MEMORY_4GB_REAL_SIZE = 3959422976L;
    private static final long SYSTEM_MEMORY_8GB_REAL_SIZE = 7818182656L;
    private static final long SYSTEM_MEMORY_16GB_REAL_SIZE = 15758000128L;
    private static final long SYSTEM_MEMORY_32GB_REAL_SIZE = 31268536320L;
    private static final long SYSTEM_MEMORY_64GB_REAL_SIZE = 62537072640L;
    private static final long SYSTEM_MEMORY_128GB_REAL_SIZE = 125069950976L;

    private Context mContext;

    public StorageManagerWrapper(Context context) {
        mContext = context;

    }

    /**
     * Returns true only when getEncryptionState reports 0. Any other state, or a RemoteException,
     * leaves the result false.
     */
    public static boolean isDeviceEncrypted() {
        boolean encrypted = false;

        IMountService mountService = IMountService.Stub.asInterface(ServiceManager.getService("mount"));

        try {
            int state = mountService.getEncryptionState();

            if (state == 0) {
                encrypted = true;
            }
        } catch (RemoteException e) {
        }

        return encrypted;
    }

    public long getTotalDeviceStorage() {
        long total = 0;
        StorageManager mgr = StorageManager.from(mContext);
        // getMethod returns null when getVolumes cannot be found, and the invoke below then fails
        // with the NullPointerException caught at the end.
        Method mGetVolumesMethod =
                getMethod(android.os.storage.StorageManager.class, "getVolumes",
                        new Class[] {
                            });
        try {
            List<VolumeInfo> volumes = (List<VolumeInfo>) mGetVolumesMethod.invoke(mgr, new Object[] {
                });
            for (VolumeInfo info : volumes) {
                // Only volumes of type 1 that are currently mounted readable are counted.
                if (info.getType() == 1 && info.isMountedReadable()) {
                    File path = info.getPath();
                    total += path.getTotalSpace();
                    // The running total is rounded after each matching volume, so a second volume
                    // adds onto an already rounded figure. With one volume of 25,000,000,000 bytes
                    // the result is 34,359,738,368 (32 GiB).
                    total = getDeviceTotalSize(total);
                    long free = total - path.getFreeSpace();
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
        // Stays 0 when reflection fails or no volume matches.
        return total;
    }

    /**
     * Tries 4, 8, 16, 32 GiB and so on, and returns the first size at or above storageSize. An
     * input of 0 or any negative input returns 4 GiB. An input of 10,000,000,000 passes 4 GiB and
     * 8 GiB and returns 17,179,869,184 (16 GiB).
     */
    public long getDeviceTotalSize(long storageSize) {
        long realSizeOfDevice = 0;
        int cntTemp = 2;
        // Round up to the next power-of-two number of gigabytes, starting at 4 GB
        while (true) {
            realSizeOfDevice = (SYSTEM_MEMORY_UNIT_GB * (long) Math.pow((double) 2, (double) cntTemp++));
            if (storageSize <= realSizeOfDevice) {
                break;
            }
        }
        return realSizeOfDevice;

    }

    /**
     * Returns null for an empty name or a class that cannot be loaded, without logging.
     */
    private Class<?> getClass(String clsName) {
        Class<?> cls = null;

        if (!TextUtils.isEmpty(clsName)) {
            try {
                cls = Class.forName(clsName);
            } catch (ClassNotFoundException e) {
            }
        }

        return cls;
    }

    /**
     * Tries public methods first, including inherited ones, then methods declared on cls itself,
     * whatever their access. A null result is logged and returned, so callers must handle null.
     */
    private Method getMethod(Class<?> cls, String name, Class<?>... paramTypes) {
        Method method = null;

        if ((cls != null) && !TextUtils.isEmpty(name)) {
            try {
                method = cls.getMethod(name, paramTypes);
            } catch (NoSuchMethodException nsme) {
                try {
                    method = cls.getDeclaredMethod(name, paramTypes);
                } catch (NoSuchMethodException nsme2) {
                    Log.w(TAG, "NoSuchMethod", nsme2);
                }
            }
        } else {
            Log.w(TAG, "Target class : " + cls + ", name : " + name);
        }

        return method;
    }

}
