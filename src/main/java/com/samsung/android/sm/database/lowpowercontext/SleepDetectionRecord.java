/*
 * A read-only view of a sleep_detection row built by getSleepDetections; startTime and endTime are
 * minutes of the day with an exclusive end, such as 60 to 360.
 */
package com.samsung.android.sm.database.lowpowercontext;

import java.util.Date;

/** The longest idle period of weekdays or weekends, taken as the sleep time. */
public class SleepDetectionRecord {
    boolean weekend;
    int startTime;
    int endTime;
    Date analyzedTime;

    public boolean isWeekend() {
        return weekend;
    }

    public int getStartTime() {
        return startTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public Date getAnalyzedTime() {
        return analyzedTime;
    }
}
