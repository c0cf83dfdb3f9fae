/*
 * A one-field record, filled inside the package and read through getSize.
 */
package com.samsung.android.sm.database.lowpowercontext;

/** How many days of a day type the last analysis rested on. */
public class AfpStatsRecord {
    int size;

    public int getSize() {
        return size;
    }
}
