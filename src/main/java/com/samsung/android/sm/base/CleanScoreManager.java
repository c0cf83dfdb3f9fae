/*
 * Computes score values and penalties from point and count thresholds read through
 * SmDbManager.getIntValue, each with a built-in default, and from flags kept in the default
 * SharedPreferences. One lazily created instance holds the content resolver and preferences that
 * every method reads. getAutoRunScore and getAutoRunExcessCount both start from countAutoRunApps,
 * which counts app rows flagged as optimization targets with auto run on. applyScanPenalty is the
 * path that changes state. Before deciding its deductions it may call checkAppUsageScan and
 * checkIgnorePrefs, which record first-use timestamps and turn scan flags on once enough time has
 * passed.
 */
package com.samsung.android.sm.base;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.util.secutil.Log;

public class CleanScoreManager {
    private static final String TAG = CleanScoreManager.class.getSimpleName();
    /**
     * Created on the first getInstance call and kept for the process; it holds the Context from
     * that first call, and Context arguments to later calls are not used.
     */
    private static CleanScoreManager sInstance;

    private ContentResolver mResolver;
    private SharedPreferences mPrefs;
    private Context mContext;
    private CleanScoreManager(Context context) {
        mContext = context;
        mResolver = mContext.getContentResolver();
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static CleanScoreManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new CleanScoreManager(context);
        }

        return sInstance;
    }

    //------- auto run score -------
    public int getAutoRunScore() {
        // The score is stepped on the auto-run app count. Below the low count it stays 0, from the
        // low count up to just under the high count it is the low point, and at or above the high
        // count it is the high point. With the defaults (low count 15, high count 25, low point 5,
        // high point 10), 14 apps give 0, 20 give 5 and 25 give 10.
        int autoRunScore = 0;
        int autoRunApp = countAutoRunApps();
        // integers to check the condition of turn off point
        int autoRunTurnOffPoint = SmDbManager.getIntValue(mResolver,
                "c_auto_run_high_point",
                10);
        int autoRunTurnOffPoint2 = SmDbManager.getIntValue(mResolver,
                "c_auto_run_low_point",
                5);
        int checkAutoRunCount = SmDbManager.getIntValue(mResolver,
                "c_auto_run_high_count",
                25);
        int checkAutoRunCount2 = SmDbManager.getIntValue(mResolver,
                "c_auto_run_low_count",
                15);

        if (autoRunApp < checkAutoRunCount) {
            if (autoRunApp >= checkAutoRunCount2 && autoRunApp < checkAutoRunCount) {
                autoRunScore = autoRunTurnOffPoint2;
            }
        } else {
            autoRunScore = autoRunTurnOffPoint;
        }
        Log.secD(TAG, "getAutoRunScore, autoRunScore: " + autoRunScore);

        return autoRunScore;
    }

    /**
     * Counts the apps at or above the low count, with the threshold itself counted. With the
     * default low count of 15, 15 apps give 1, 20 give 6 and fewer than 15 give 0.
     */
    public int getAutoRunExcessCount() {
        int cScoreExcessCount = 0;

        int checkAutoRunCount2 = SmDbManager.getIntValue(mResolver,
                "c_auto_run_low_count",
                15);
        int autoRunApp = countAutoRunApps();

        if (autoRunApp >= checkAutoRunCount2) {
            cScoreExcessCount = autoRunApp - checkAutoRunCount2 + 1;
        }

        return cScoreExcessCount;
    }

    /**
     * Runs a single COUNT(_id) query for rows with isAppOptTarget=1 and autoRun=1. A null cursor
     * or one with no row gives 0, and the cursor is closed once the count is read.
     */
    private int countAutoRunApps() {
        int autoRunApp = 0;
        Cursor c = mResolver.query(SmContract.AppFreezer.CONTENT_URI,
                new String[] {
                    "COUNT(_id)"
                },
                "isAppOptTarget=1" + " AND "
                        + "autoRun=" + Integer.toString(1),
                null, null);
        if (c != null) {
            if (c.moveToNext()) {
                autoRunApp = c.getInt(0);
            }
            c.close();
        }

        Log.secD(TAG, "getTurnOffNum, autoRunAppNum: " + autoRunApp);
        return autoRunApp;
    }

    /**
     * True when either ignore window is a positive number of days. With the defaults of 7 and 14
     * this is true, and it is false only when both settings read as zero or less.
     */
    public boolean hasIgnoreDays() {
        int noScanShortDays = SmDbManager.getIntValue(mResolver,
                "c_ignore_short_days",
                7);
        int noScanLongDays = SmDbManager.getIntValue(mResolver,
                "c_ignore_long_days",
                14);
        if (noScanShortDays > 0 || noScanLongDays > 0) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isScanVirusEnabled() {
        boolean scanVirus = mPrefs.getBoolean("scan_virus", false);
        return scanVirus;
    }

    public boolean isScanHarassAppLockEnabled() {
        boolean scanHaraAppLock = mPrefs.getBoolean(
                "scan_harass_applock", false);
        return scanHaraAppLock;
    }

    /**
     * Works as a two-stage timer. The first call only stores the current time and clears
     * is_first_access, so no scan flag can turn on during that call. Later calls, while either
     * flag is still off, measure the time since that stamp: scan_virus turns on after the short
     * window and scan_harass_applock after the long one. Flags are only ever set to true here.
     */
    private void checkIgnorePrefs() {
        Log.secD(TAG, "C_SCORE, checkAndsetIgnorePrefs()");

        boolean checkFirstAccess = mPrefs.getBoolean(
                "is_first_access", true);

        if (checkFirstAccess == true) {
            Log.secD(TAG, "C_SCORE, isFirstScan: " + checkFirstAccess);
            SharedPreferences.Editor editor = mPrefs.edit();
            long timestamp = System.currentTimeMillis();
            editor.putLong("first_access_time", timestamp);
            editor.putBoolean("is_first_access", false);
            editor.apply();
            Log.secD(TAG, "C_SCORE, C_PREF_FIRST_ACCESS_TIME: "
                    + mPrefs.getLong("first_access_time", -1));
        } else {

            Log.secD(TAG, "C_SCORE, scanVirus: " + isScanVirusEnabled() + ", scanHaraAppLock: "
                    + isScanHarassAppLockEnabled());
            // The elapsed-time check is skipped only when both flags are on. If just one is on,
            // both windows are still tested, and the flag that is already set is written true
            // again.
            if (!isScanVirusEnabled() || !isScanHarassAppLockEnabled()) {

                int noScanShortDays = SmDbManager.getIntValue(mResolver,
                        "c_ignore_short_days",
                        7);
                int noScanLongDays = SmDbManager.getIntValue(mResolver,
                        "c_ignore_long_days",
                        14);
                long duringTime = System.currentTimeMillis()
                        - mPrefs.getLong("first_access_time", -1);

                // 24L makes the product long, so days times milliseconds cannot overflow int. The
                // default 7 days gives 604,800,000 ms and 14 days gives 1,209,600,000 ms.
                if (duringTime > noScanShortDays * 24L * 60 * 60 * 1000) {
                    Log.secD(TAG, "C_SCORE, short duringTime: " + duringTime);
                    SharedPreferences.Editor editor = mPrefs.edit();
                    editor.putBoolean("scan_virus", true);
                    editor.apply();
                }
                if (duringTime > noScanLongDays * 24L * 60 * 60 * 1000) {
                    Log.secD(TAG, "C_SCORE, long duringTime: " + duringTime);
                    SharedPreferences.Editor editor = mPrefs.edit();
                    editor.putBoolean("scan_harass_applock", true);
                    editor.apply();
                }
            }
        }
    }

    public boolean isScanAppUsageEnabled() {
        boolean scanAppUsage = mPrefs.getBoolean("scan_app_usage", false);
        return scanAppUsage;
    }

    /**
     * Turns scan_app_usage on once 30 days have passed since setupwizard_complete_time. If that
     * time was never stored and this is still the first access, the current time is stored first,
     * so the 30-day wait starts from this call.
     */
    private void checkAppUsageScan() {

        Log.secD(TAG, "C_SCORE - checkAndSetAppUsageScan()");
        boolean isFirstAccess = mPrefs.getBoolean("is_first_access", true);
        long setupWizardCompleteTime = mPrefs.getLong("setupwizard_complete_time", -1);
        if(isFirstAccess == true && setupWizardCompleteTime == -1) {
            Log.secD(TAG, "C_SCORE - why do we set this timestamp failed ???");
            SharedPreferences.Editor editor = mPrefs.edit();
            long timestamp = System.currentTimeMillis();
            editor.putLong("setupwizard_complete_time", timestamp);
            editor.apply();
        }

        long duringTime = System.currentTimeMillis()
                - mPrefs.getLong("setupwizard_complete_time", -1);
        Log.secD(TAG, "C_SCORE - checkAndSetAppUsageScan(), duringTime: " + duringTime);
        // 30 days is 2,592,000,000 ms, which is above Integer.MAX_VALUE, so the 30L is needed to
        // keep the product from overflowing.
        if (duringTime > 30L * 24 * 60 * 60 * 1000) {
            Log.secD(TAG, "C_SCORE - scan app usage!!!");
            SharedPreferences.Editor editor = mPrefs.edit();
            editor.putBoolean("scan_app_usage", true);
            editor.apply();
        }
    }

    /**
     * Subtracts from point for each scan flag that is still off: 1 for app usage, and, only when
     * ignore days are configured, 1 for scan_virus and 2 for scan_harass_applock. Each flag is
     * refreshed by its check method before it is tested, so a waiting time that has just run out
     * costs nothing. With point 10 and all three flags off the result is 10 - 1 - 1 - 2 = 6. A
     * small point can go below zero.
     */
    public int applyScanPenalty(int point) {
        int penalty = point;

        if (!isScanAppUsageEnabled()) {
            checkAppUsageScan();
            // The flag is read again because checkAppUsageScan may have just set it.
            if (!isScanAppUsageEnabled()) {
                penalty = penalty - 1;
            }
        }

        if (hasIgnoreDays()) { // if no ignore days, never use ignore preferences
            checkIgnorePrefs();
            if (!isScanVirusEnabled()) {
                penalty = penalty - 1;
            }

            if (!isScanHarassAppLockEnabled()) {
                penalty = penalty - 2;
            }
        }

        return penalty;
    }

    /**
     * True when the configured point for the item code is positive. Codes outside 202 to 211 match
     * no case and give false. Each code reads its own setting with its own default, and every
     * default is above zero, so all listed codes are enabled unless a stored value says otherwise.
     * Code 207 reads the same low auto-run point that getAutoRunScore uses for its middle band.
     */
    public boolean isPointEnabled(int item) {
        boolean isPointValid = false;

        switch (item) {
        case 202:
            isPointValid = SmDbManager.getIntValue(mResolver,
                    "c_ram_per_app_point",
                    1) > 0;
            break;
        case 203:
            isPointValid = SmDbManager.getIntValue(mResolver,
                    "c_rom_low_level_point",
                    3) > 0;
            break;
        case 204:
            isPointValid = SmDbManager.getIntValue(mResolver,
                    "c_abnormal_per_point",
                    5) > 0;
            break;
        case 205:
            isPointValid = SmDbManager.getIntValue(mResolver,
                    "c_crash_per_point",
                    5) > 0;
            break;
        case 206:
            isPointValid = SmDbManager.getIntValue(mResolver,
                    "c_malware_per_point",
                    5) > 0;
            break;
        case 207:
            isPointValid = SmDbManager.getIntValue(mResolver,
                    "c_auto_run_low_point",
                    5) > 0;
            break;
        case 208:
            isPointValid = SmDbManager.getIntValue(mResolver,
                    "c_security_eula_point",
                    5) > 0;
            break;
        case 209:
            isPointValid = SmDbManager.getIntValue(mResolver,
                    "c_vip_state_point",
                    3) > 0;
            break;
        case 210:
            isPointValid = SmDbManager.getIntValue(mResolver,
                    "c_psm_state_point",
                    3) > 0;
            break;
        case 211:
            isPointValid = SmDbManager.getIntValue(mResolver,
                    "c_app_lock_point",
                    3) > 0;
            break;
        }

        return isPointValid;
    }
}
