/*
 * Carries one app's battery use between components as a Parcelable. Each of the two public
 * constructors fills its own set of fields, either the database-row set or the statistics set, and
 * leaves the rest at zero or null. The parcel constructor and writeToParcel move all ten fields in
 * one fixed order, so either set survives a round trip.
 */
package com.samsung.android.sm.base;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One app's battery drain: the rows of power_consuming_package (battery, time, noti_time, read,
 * stopped) or an entry of the battery statistics (power, uid, usage time and its window).
 */
public class PowerConsumingInfo implements Parcelable {
    /**
     * Parcelable needs this public static field named CREATOR, which the framework uses to rebuild
     * instances from a parcel.
     */
    public static final Parcelable.Creator CREATOR = new PowerConsumingInfoCreator();

    private String packageName;
    private double power;
    private long time;
    private long notificationTime;
    private int read;
    private int stopped;
    private int uid;
    private long usageTime;
    private long startTime;
    private long endTime;

    /**
     * Only this constructor sets time, notificationTime, read and stopped. Here uid, usageTime,
     * startTime and endTime stay 0.
     */
    public PowerConsumingInfo(String packageName, double battery, long time, long notificationTime,
            int read, int stopped) {
        this.packageName = packageName;
        // The row's battery value goes into the shared power field, so getPower, getPowerUsage and
        // getAveragePercent serve both kinds of object.
        this.power = battery;
        this.time = time;
        this.notificationTime = notificationTime;
        this.read = read;
        this.stopped = stopped;
    }

    /**
     * Only this constructor sets uid and the usage window. Here time, notificationTime, read and
     * stopped stay 0.
     */
    public PowerConsumingInfo(String packageName, double power, int uid, long usageTime,
            long startTime, long endTime) {
        this.packageName = packageName;
        this.power = power;
        this.uid = uid;
        this.usageTime = usageTime;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    PowerConsumingInfo(Parcel in) {
        // Reads must follow the order and types of writeToParcel exactly; a single swapped pair
        // shifts every later field.
        packageName = in.readString();
        power = in.readDouble();
        time = in.readLong();
        notificationTime = in.readLong();
        read = in.readInt();
        stopped = in.readInt();
        uid = in.readInt();
        usageTime = in.readLong();
        startTime = in.readLong();
        endTime = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the Parcel constructor, so a new field has to go in at the
        // same position in both.
        dest.writeString(packageName);
        dest.writeDouble(power);
        dest.writeLong(time);
        dest.writeLong(notificationTime);
        dest.writeInt(read);
        dest.writeInt(stopped);
        dest.writeInt(uid);
        dest.writeLong(usageTime);
        dest.writeLong(startTime);
        dest.writeLong(endTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getPackageName() {
        return packageName;
    }

    /** Share of the battery used, in percent. */
    public double getPower() {
        return power;
    }

    public long getPowerUsage() {
        // The cast drops the fraction toward zero, so 12.7 becomes 12.
        return (long) power;
    }

    public double getAveragePercent() {
        return power;
    }

    public long getTime() {
        return time;
    }

    public long getNotificationTime() {
        return notificationTime;
    }

    public int getStopped() {
        return stopped;
    }

    public int getUid() {
        return uid;
    }

    public long getUsageTime() {
        return usageTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }
}
