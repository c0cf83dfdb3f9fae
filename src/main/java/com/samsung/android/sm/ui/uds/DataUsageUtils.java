/*
 * Static helpers that read mobile data usage and the billing cycle start through DataUsageWrapper,
 * and that set per-app background data policy. The reads first call getDataUsageWrapper, which
 * refreshes usage for the current subscriber. getTotalUsage and getCycleStart write their results
 * to the ULTRA_DATA_USAGE preferences. When UdsUtils reports the SIM state as unknown, they return
 * the last stored values from UdsUtils instead.
 */
package com.samsung.android.sm.ui.uds;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.samsung.android.smcore.DataUsageWrapper;
import com.samsung.android.telephony.MultiSimManager;

import java.util.Calendar;

public class DataUsageUtils {

    /**
     * Returns the shared wrapper after asking it to refresh usage for the current subscriber ID.
     * An exception during the ID lookup or the refresh is only logged, so the wrapper is still
     * returned. The result is null only when getInstance returns null.
     */
    private static DataUsageWrapper getDataUsageWrapper(Context context) {
        DataUsageWrapper dataWrapper = null;
        dataWrapper = DataUsageWrapper.getInstance(context);
        if (dataWrapper != null) {
            try {
                String subscriberID = getSubscriberId(context, dataWrapper);
                dataWrapper.updateDataUsage(subscriberID);
            } catch (Exception e) {
                Log.e("NetworkUtils", "Exception occured");
            }
        }
        return dataWrapper;
    }

    /**
     * Get total mobile data usage of device for current cycle.
     * @return total mobile Data usage value
     */
    public static long getTotalUsage(final Context context) {
        long total = 0;
        if (UdsUtils.isSimUnknown()) {
            total = UdsUtils.getLastKnownTotalDataUsed(context);
        } else {
            DataUsageWrapper dataWrapper = getDataUsageWrapper(context);
            if (dataWrapper != null) {
                try {
                    // If the wrapper is null or this call throws, total stays 0, and that 0 is
                    // what gets stored below.
                    total = dataWrapper.getTotalUsedBytes();
                } catch (Exception e) {
                    Log.e("NetworkUtils", "Exception occured", e);
                }
            }
            // Kept for the times the SIM state is unknown.
            context.getSharedPreferences("ULTRA_DATA_USAGE", Context.MODE_PRIVATE).edit()
                    .putLong("LAST_KNOWN_TOTAL_DATA_USED", total).apply();
        }
        return total;
    }

    /**
     * Get total mobile data usage of an application for current cycle.
     * @param uid uid of that application
     * @return App data usage value
     */
    public static long getAppUsage(final Context context, final int uid) {
        // Has no SIM-unknown fallback. It returns 0 when the wrapper is null or the query throws.
        long total = 0;
        DataUsageWrapper dataWrapper = getDataUsageWrapper(context);
        if (dataWrapper != null) {
            try {
                total = dataWrapper.getAppUsageData(uid, context);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return total;
    }

    public static Calendar getCycleStart(final Context context) {
        Calendar calcurrent = null;
        if (UdsUtils.isSimUnknown()) {
            calcurrent = UdsUtils.getLastKnownCycleStart(context);
        } else {
            DataUsageWrapper dataWrapper = getDataUsageWrapper(context);
            // With no wrapper, cycleDay stays -1. The lenient default Calendar then resolves
            // DAY_OF_MONTH -1 to a day in the previous month.
            int cycleDay = -1;
            if (dataWrapper != null) {
                cycleDay = dataWrapper.getCycleDay();
            }
            Calendar currentCal = Calendar.getInstance();
            calcurrent = Calendar.getInstance();
            calcurrent.set(Calendar.DAY_OF_MONTH, cycleDay);
            // Cycle day not reached yet this month, so the cycle began last month
            if (currentCal.get(Calendar.DAY_OF_MONTH) < cycleDay) {
                // Setting day 1 before changing the month makes getActualMaximum read the length
                // of the target month; a day of 31 would spill into the next month. Example: today
                // is 10 March and cycleDay is 31. The month becomes February, and the day becomes
                // min(31, 28) = 28, so the cycle starts on 28 February.
                calcurrent.set(Calendar.DAY_OF_MONTH, 1);
                // In January this sets month -1, which the lenient Calendar resolves to December
                // of the previous year.
                calcurrent.set(Calendar.MONTH, currentCal.get(Calendar.MONTH) - 1);
                calcurrent.set(Calendar.DAY_OF_MONTH,
                        Math.min(cycleDay, calcurrent.getActualMaximum(Calendar.DAY_OF_MONTH)));
            }
            // HOUR 0 together with AM gives midnight, and MILLISECOND 1 puts the start 1 ms after
            // it.
            calcurrent.set(Calendar.HOUR, 0);
            calcurrent.set(Calendar.MINUTE, 0);
            calcurrent.set(Calendar.SECOND, 0);
            calcurrent.set(Calendar.MILLISECOND, 1);
            calcurrent.set(Calendar.AM_PM, Calendar.AM);
            Log.d("NetworkUtils", "current data cycle : " + calcurrent.toString());
            // The start time in milliseconds is stored on every call that takes this branch.
            context.getSharedPreferences("ULTRA_DATA_USAGE", Context.MODE_PRIVATE).edit()
                    .putLong("LAST_KNOWN_DATA_CYCLE_START_TIME", calcurrent.getTimeInMillis()).apply();
        }

        return calcurrent;
    }

    /**
     * Set background data policy of an application.
     * @param packageName : package name of the application
     * @param isRestricted : if true, app can't use mobile data when it is
     *  running on background. if false, it can use mobile data when it is
     *  running on background.
     */
    public static void setBackgroundRestriction(final Context context,
            final String packageName, boolean isRestricted) {
        // Uses getInstance directly, without the usage refresh. Any exception is swallowed with no
        // log.
        Log.d("NetworkUtils", "apply restriction [" + packageName + " : " + isRestricted + "]");
        try {
            DataUsageWrapper.getInstance(context).setDataBackgroundPolicy(
                    context, isRestricted, packageName);
        } catch (Exception e) {

        }
    }

    public static void allowAllBackground(final Context context) {
        Log.d("NetworkUtils", "allow all packages");
        try {
            // Passes false to lift background restriction for every package. A null wrapper ends
            // in an exception that is caught and printed here.
            getDataUsageWrapper(context).setDataBackgroundPolicyAll(context, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String getSubscriberId(Context context, DataUsageWrapper dataWrapper) {
        // Single-SIM devices read the ID from TelephonyManager. Multi-SIM devices read it for the
        // slot of the default subscription.
        if (!isMultiSim(context, dataWrapper)) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return tm.getSubscriberId();
        }
        return MultiSimManager.getSubscriberId(getDefaultSlotId());
    }

    private static boolean isMultiSim(Context context, DataUsageWrapper dataWrapper) {
        // A null wrapper counts as a single-SIM device.
        return dataWrapper == null ? false : dataWrapper.isSupportMultiSIM();
    }

    private static int getDefaultSlotId() {
        return MultiSimManager.getSlotId(MultiSimManager.getDefaultSubscriptionId(3));
    }

}
