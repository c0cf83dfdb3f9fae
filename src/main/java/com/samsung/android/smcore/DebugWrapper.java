/*
 * Static memory helpers. One derives free memory from slots of the Debug.getMemInfo array, with a
 * different formula from Lollipop on. The other sums the PSS that the activity manager reports for
 * a set of process ids.
 */
package com.samsung.android.smcore;

import android.app.ActivityManagerNative;
import android.os.Build;
import android.os.Debug;
import android.os.RemoteException;
import android.os.StrictMode;

public class DebugWrapper {

    /**
     * get available system memory size
     *
     * @return available memory size
     */
    public static long getAvailableMemSize() {
        long availableMem;
        long[] memInfos = new long[13];
        // Disk reads are allowed on this thread only around getMemInfo, and finally restores the
        // previous policy even if the call throws.
        StrictMode.ThreadPolicy past = StrictMode.allowThreadDiskReads();
        try {
            android.os.Debug.getMemInfo(memInfos);
        } finally {
            StrictMode.setThreadPolicy(past);
        }
        // From Lollipop on, three slots are added and one is subtracted; earlier releases add two
        // slots. The result keeps getMemInfo's units.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            availableMem = memInfos[1] + memInfos[2] + memInfos[3]
                    - memInfos[9];
        } else {
            availableMem = memInfos[1] + memInfos[3];
        }
        return availableMem;
    }

    /**
     * get Pss size
     *
     * @param pids
     * @return sum of the Pss of the given processes
     */
    public static long getPssSize(final int[] pids) {
        try {
            long sumSize = 0;
            // A null or empty result sums to 0. A RemoteException also yields 0 after the stack
            // trace is printed.
            long[] pss = ActivityManagerNative.getDefault().getProcessPss(pids);
            if (pss != null && pss.length > 0) {
                for (long size : pss) {
                    sumSize += size;
                }
            }
            return sumSize;
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return 0;
    }
}
