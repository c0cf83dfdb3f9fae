/*
 * Filled by ContextDataManager both while analyze sums app_usage rows and when getUsageStats reads
 * usage_stats back; only the package name of the embedded AppUsageRecord is ever set.
 */
package com.samsung.android.sm.database.lowpowercontext;

import java.util.Date;

/**
 * A package's usage summed up by the analysis: first and last use, the days it was used and its
 * point (minutes in use).
 */
public class UsageStatsRecord {
    AppUsageRecord appUsage = new AppUsageRecord();
    /**
     * The analysis time, the same for every record of one run.
     */
    Date date;
    Date appStartDate;
    Date lastUsedTime;
    int runningDays;
    int point;

    public AppUsageRecord getAppUsage() {
        return appUsage;
    }

    public Date getDate() {
        return date;
    }

    public Date getAppStartDate() {
        return appStartDate;
    }

    public Date getLastUsedTime() {
        return lastUsedTime;
    }

    public int getRunningDays() {
        return runningDays;
    }

    public int getPoint() {
        return point;
    }
}
