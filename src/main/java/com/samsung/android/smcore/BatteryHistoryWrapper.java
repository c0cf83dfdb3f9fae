/*
 * Reads battery figures from two system services obtained once in the constructor. The
 * CustomFrequencyManager service supplies remaining usage time, capacity and a parcelled power
 * blob. The batterystats binder supplies a statistics stream that is read fully, unmarshalled and
 * turned into BatteryStatsImpl for charge-time estimates. formatShortElapsedTime turns
 * milliseconds into minutes, rounded to display granularity, and both time getters route through
 * it.
 */
package com.samsung.android.smcore;

import android.content.Context;
import android.os.CustomFrequencyManager;
import android.os.MemoryFile;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.os.SystemClock;
import android.util.secutil.Log;

import com.android.internal.app.IBatteryStats;
import com.android.internal.os.BatteryStatsImpl;
import com.android.internal.os.UidSipperImpl;

import java.io.FileInputStream;
import java.io.IOException;

public class BatteryHistoryWrapper {

    public static final String TAG = BatteryHistoryWrapper.class
            .getSimpleName();

    private Context mContext = null;

    private CustomFrequencyManager mCFM = null;

    /**
     * Looked up by name through ServiceManager and package-private. getBatteryChargeTimeRemaining
     * passes it to getBatteryStatsImpl.
     */
    IBatteryStats mBatteryStats;

    private static final int MINS_IN_HOUR = 60;

    // * Total power consumption, cached by getTotalPower()
    private double mTotalPower;

    private double mPowerConsumed;

    private static final int HOURS_IN_DAY = 24;


    public double getPowerConsumed() {
        return mPowerConsumed;
    }

    public BatteryHistoryWrapper(Context context) {
        mContext = context;
        mCFM = (CustomFrequencyManager) mContext
                .getSystemService("CustomFrequencyManagerService");

        mBatteryStats = IBatteryStats.Stub.asInterface(ServiceManager
                .getService("batterystats"));

    }

    /**
     * The parameter shadows the field of the same name. Returns null when the stream is null, the
     * binder call throws RemoteException, or reading or parsing fails. The memory file size is
     * used as the initial buffer length for readFully.
     */
    public BatteryStatsImpl getBatteryStatsImpl(IBatteryStats mBatteryStats) {
        try {
            ParcelFileDescriptor pfd = mBatteryStats.getStatisticsStream();
            if (pfd != null) {
                FileInputStream mfis = new ParcelFileDescriptor.AutoCloseInputStream(pfd);
                try {
                    byte[] data = readFully(mfis,
                            MemoryFile.getSize(pfd.getFileDescriptor()));
                    Parcel parcel = Parcel.obtain();
                    parcel.unmarshall(data, 0, data.length);
                    // unmarshall leaves the read position at the end of the data. Resetting it to
                    // 0 lets createFromParcel read from the start.
                    parcel.setDataPosition(0);
                    BatteryStatsImpl impl = BatteryStatsImpl.CREATOR.createFromParcel(parcel);
                    parcel.recycle();
                    mfis.close();
                    return impl;
                } catch (Exception e) {
                    Log.w(TAG, "Unable to read statistics stream", e);
                }
            }
        } catch (RemoteException e) {
            Log.w(TAG, "RemoteException:", e);
        }
        return null;
    }

    /**
     * Uses available() as the starting buffer size, which may be 0. The loop then grows the buffer
     * only as available() reports more data.
     */
    public static byte[] readFully(FileInputStream stream) throws java.io.IOException {
        return readFully(stream, stream.available());
    }

    /**
     * Read a FileInputStream. initialLength is the initial buffer length.
     */
    public static byte[] readFully(FileInputStream stream, int initialLength)
            throws java.io.IOException {
        // Reads into the buffer and grows it whenever available() exceeds the space left. Example:
        // initialLength 4, the first read fills 4 bytes, available is 10, so a 14-byte array is
        // made and remain becomes 10. The loop stops when read returns 0 or -1. The array keeps
        // its full length even if fewer bytes arrived, so unfilled tail elements stay zero.
        byte[] result = new byte[initialLength];
        int offset = 0;
        int remain = result.length;
        while (true) {
            int count = stream.read(result, offset, remain);
            if (count <= 0)
                break;
            offset += count;
            remain -= count;
            int available = stream.available();
            if (available > remain) {
                byte[] newResult = new byte[offset + available];
                System.arraycopy(result, 0, newResult, 0, offset);
                result = newResult;
                remain = available;
            }
        }
        return result;
    }

    public long getBatteryRemainingTime(int mode) {
        return getBatteryRemainingTime(mode, true);
    }

    public long getBatteryRemainingTime(int mode, boolean useFormatting) {
        // The value is treated as minutes: it is scaled by 60,000 to milliseconds and converted
        // back to minutes with rounding. Example: 150 gives 2h30m, which rounds up to 180.
        long time = mCFM.getBatteryRemainingUsageTime(mode);
        Log.secD(TAG, "time : " + time + ", mode : " + mode + ", needElapsed : " + useFormatting);

        if (useFormatting && time != 0) {
            return formatShortElapsedTime(time * 1000 * 60, true);
        }
        return time;
    }

    /**
     * The stats time is divided by 1000 before being handed over as milliseconds. When stats is
     * null the time stays 0. Here useFormatting only selects the rounding mode, while the other
     * getter skips the formatter entirely.
     */
    public long getBatteryChargeTimeRemaining(boolean useFormatting) {
        BatteryStatsImpl stats = this.getBatteryStatsImpl(mBatteryStats);
        long time = 0;
        long curTime = SystemClock.elapsedRealtime();
        if (stats != null) {
            time = stats.computeChargeTimeRemaining(curTime);
        }
        Log.secD(TAG, "time : " + time + " shouldFormatBasedHour : " + useFormatting);

        if (time != 0) {
            return formatShortElapsedTime(time / 1000, useFormatting);
        }
        return time;
    }

    /**
     * @param mSecs
     * @param useFormatting
     *
     * @return minutes
     */
    public static long formatShortElapsedTime(long mSecs, boolean useFormatting) {
        if (mSecs == 0) {
            return 0;
        }
        // Integer division drops the sub-second part before the value is split into days, hours
        // and minutes.
        long secs = mSecs / 1000;
        long remainder;
        int days = 0, hours = 0, minutes = 0;
        final int DAY_IN_SECS = 24 * 60 * 60;
        final int HOUR_IN_SECS = 60 * 60;
        final int MIN_IN_SECS = 60;
        if (secs >= DAY_IN_SECS) {
            days = (int) (secs / DAY_IN_SECS);
            secs -= days * DAY_IN_SECS;
        }
        if (secs >= HOUR_IN_SECS) {
            hours = (int) (secs / HOUR_IN_SECS);
            secs -= hours * HOUR_IN_SECS;
        }
        if (secs >= MIN_IN_SECS) {
            minutes = (int) (secs / MIN_IN_SECS);
            secs -= minutes * MIN_IN_SECS;
        }
        remainder = secs;

        // Each range is rounded to what a display would show. Examples: 2d13h becomes 3 days
        // (4320); 1d5h40m drops the minutes (1740); 2h45m rounds to 3h (180); 1h45m stays 105;
        // 5m40s rounds to 6; 1m40s stays 1.
        if (useFormatting) {
            if (days >= 2) { // display "days and hours"
                days += (hours + 12) / 24;
                hours = minutes = 0;
            } else if (days > 0) {
                minutes = 0; // minutes not displayed
            } else if (hours >= 2) { // round to whole hours
                minutes += 30;
                hours += minutes / 60;
                minutes = 0;
            } else if (hours > 0) {
                // Do nothing
            } else if (minutes >= 2) {
                remainder += 30;
                minutes += remainder / 60;
            }
        } else {
            // Without display formatting, only values under an hour and of at least 2 minutes
            // round their seconds. Everything else is truncated to whole minutes.
            if (days == 0 && hours == 0 && minutes >= 2) {
                remainder += 30;
                minutes += remainder / 60;
            }
        }
        // Casting the hours term to long makes the sum long; the days term is computed in int
        // before the addition.
        return days * HOURS_IN_DAY * MINS_IN_HOUR + hours * (long) MINS_IN_HOUR + minutes;
    }

    /**
     * Total power consumption
     *
     * @return total power
     */
    public double getTotalPower() {
        // A null blob returns 0 and leaves the cached mTotalPower unchanged.
        byte[] stats = mCFM
                .getBatteryStatistics(32);
        Parcel parcel = Parcel.obtain();
        if (stats == null) {
            Log.secV(TAG, "stats is null");
            return 0;
        } else {
            parcel.unmarshall(stats, 0, stats.length);
            parcel.setDataPosition(0);
            // The final power from the parsed blob is stored in mTotalPower before being returned.
            mTotalPower = UidSipperImpl.CREATOR.createFromParcel(parcel).getFinalPower();
            parcel.recycle();
            return mTotalPower;
        }
    }

    /**
     * @return battery capacity
     */
    public double getBatteryCapacity() {
        // The value is read straight from the service on each call and logged; nothing is cached.
        double batteryCapacity = mCFM.getBatteryTotalCapacity();
        Log.secV(TAG, "batteryCapacity " + batteryCapacity);
        return batteryCapacity;
    }
}
