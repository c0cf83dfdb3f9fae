/*
 * A plain record; saveNotifications copies its package-private fields into the same-named
 * notification columns, with a null postedDate becoming SQL null.
 */
package com.samsung.android.sm.database.lowpowercontext;

import java.util.Date;

/** One row of the notification log: how many notifications a package posted. */
public class NotificationRecord {
    String packageName;
    Date postedDate;
    /**
     * A long, so the count is stored in the INTEGER column without narrowing.
     */
    long postedCount;
    int clearable;

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPostedDate(Date postedDate) {
        this.postedDate = postedDate;
    }

    public void setPostedCount(long postedCount) {
        this.postedCount = postedCount;
    }

    public void setClearable(int clearable) {
        this.clearable = clearable;
    }
}
