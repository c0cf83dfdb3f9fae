/*
 * A plain record; saveProcessMemory writes its fields into service_running with capturedTime in
 * milliseconds, and getLastServiceRunningTime reads the newest of those times back.
 */
package com.samsung.android.sm.database.lowpowercontext;

import java.util.Date;

/** One row of the running-service log: a package's memory at a capture time. */
public class ProcessMemoryRecord {
    String packageName;
    Date capturedTime;
    int uploaded;
    int totalPss;

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setCapturedTime(Date capturedTime) {
        this.capturedTime = capturedTime;
    }

    public void setUploaded(int uploaded) {
        this.uploaded = uploaded;
    }

    public void setTotalPss(int totalPss) {
        this.totalPss = totalPss;
    }
}
