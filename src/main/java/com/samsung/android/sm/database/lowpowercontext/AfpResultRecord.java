/*
 * A plain record of one analysis result. Its fields are package-visible so the engine in this
 * package can fill them, and outside code reads them through the getters.
 */
package com.samsung.android.sm.database.lowpowercontext;

/**
 * An idle period found by the analysis for a day type (1001 weekday, 1002 weekend): start and end
 * in minutes from midnight, afpType 1, and prob, the share of days (in percent) the phone was idle
 * through the whole period.
 */
public class AfpResultRecord {
    int dayType;
    int startTime;
    int endTime;
    int afpType;
    int prob;

    public int getDayType() {
        return dayType;
    }

    public int getStartTime() {
        return startTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public int getAfpType() {
        return afpType;
    }

    public int getProb() {
        return prob;
    }
}
