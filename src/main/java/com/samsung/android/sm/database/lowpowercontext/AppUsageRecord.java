/*
 * Carries one foreground span of a package; ContextDataManager reads the package-private fields
 * directly, storing dates as epoch milliseconds and a null date as SQL null.
 */
package com.samsung.android.sm.database.lowpowercontext;

import java.util.Date;

/** One row of the app usage log: a package in the foreground from start to end. */
public class AppUsageRecord {
    /**
     * Also serves as the key of a UsageStatsRecord, whose embedded record gets only this field
     * set.
     */
    String packageName;
    Date startTime;
    Date endTime;
    int uploaded;
    String locationId;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public void setUploaded(int uploaded) {
        this.uploaded = uploaded;
    }

    public void setLocationId(String locationId) {
        this.locationId = locationId;
    }
}
