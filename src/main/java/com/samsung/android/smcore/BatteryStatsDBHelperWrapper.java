package com.samsung.android.smcore;

public class BatteryStatsDBHelperWrapper {

    /**
     * Broadcast action for battery abuse.
     */
    public static final String BATTERY_ABUSE = "sec.intent.action.BATTERY_ABUSE";
}
