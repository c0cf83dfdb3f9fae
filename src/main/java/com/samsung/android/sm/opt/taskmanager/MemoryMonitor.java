/*
 * Process-wide singleton that reads memory figures through ActivityManager. getAppPss sums the PSS
 * over an item's pids. refreshMemoryInfo samples system memory, and getAvailMem and getTotalMem
 * then report that last sample. init must run first, because refreshMemoryInfo uses the
 * ActivityManager that init sets.
 */
package com.samsung.android.sm.opt.taskmanager;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;

public class MemoryMonitor {
    protected final String tag = "TaskManagerFragment:"
            + getClass().getSimpleName();
    private static MemoryMonitor instance = new MemoryMonitor();
    private Context context;
    private ActivityManager activityManager;
    long lastAvailMem;
    long lastTotalMem;
    boolean lastLowMemory;


    private ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();

    public static MemoryMonitor getInstance() {
        return instance;
    }

    public MemoryMonitor init(Context context) {

        // Only the first non-null context is kept, stored as its application context, so later
        // calls change nothing.
        if (this.context == null) {
            if (context != null) {
                this.context = context.getApplicationContext();
                activityManager = (ActivityManager) this.context.getSystemService(Context.ACTIVITY_SERVICE);
            }
        }
        return this;
    }

    public long getAppPss(AppItem app) {
        long totalPss = 0;

        int[] pids = app.getPidArray();
        if (pids == null) {
            return totalPss;
        }
        // Before init, every app reads as 0 instead of failing.
        if (activityManager == null) return totalPss;

        Debug.MemoryInfo[] memInfos = activityManager.getProcessMemoryInfo(pids);
        if (memInfos != null) {
            Debug.MemoryInfo memoryInfo;
            for (Debug.MemoryInfo memoryInfo1 : memInfos) {
                memoryInfo = memoryInfo1;
                // getTotalPss is in kilobytes, so the sum can go straight to setMemoryKb.
                totalPss += memoryInfo.getTotalPss();
            }
        }
        return totalPss;
    }

    public boolean refreshMemoryInfo() {
        activityManager.getMemoryInfo(memoryInfo);
        // True when any figure differs from the previous call; the first call compares against 0
        // and false.
        boolean r = (memoryInfo.availMem != lastAvailMem) || (memoryInfo.totalMem != lastTotalMem) ||
                (memoryInfo.lowMemory != lastLowMemory);
        lastAvailMem = memoryInfo.availMem;
        lastTotalMem = memoryInfo.totalMem;
        lastLowMemory = memoryInfo.lowMemory;
        return r;
    }

    public long getAvailMem() {
        return memoryInfo.availMem;
    }

    public long getTotalMem() {
        return memoryInfo.totalMem;
    }
}
