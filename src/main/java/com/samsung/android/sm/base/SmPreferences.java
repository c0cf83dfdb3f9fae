/*
 * Wraps SharedPreferences for the app's settings. A lazily created singleton reads and writes the
 * "pref_sm_security" file through one shared Editor. Static helpers keep timestamps in a separate
 * storage file, and the app-lock notice flag lives in a third file. Getters return fixed defaults
 * when a key is absent, and two notification settings take their default from a property check in
 * SmApplication. Because the Editor is shared, each commit or apply writes every pending edit made
 * through it, not only the keys the calling method put.
 */
package com.samsung.android.sm.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.format.DateFormat;

import java.util.Calendar;

public final class SmPreferences {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed object
     * to other threads.
     */
    private static volatile SmPreferences instance = null;
    private Context context;
    private Editor editor;
    private SharedPreferences prefs;

    /**
     * The first caller's context builds the singleton and is kept. Contexts passed on later calls
     * are ignored.
     */
    public static SmPreferences getInstance(Context context) {
        if (instance == null) {
            synchronized (SmPreferences.class) {
                if (instance == null) {
                    instance = new SmPreferences(context);
                }
            }
        }

        return instance;
    }

    private SmPreferences(Context context) {
        this.context = context;
        this.prefs = context.getSharedPreferences("pref_sm_security", Context.MODE_PRIVATE);
        // Created once and reused by every instance setter, so edits from different methods share
        // one pending batch.
        this.editor = this.prefs.edit();
    }

    /**
     * Returns 0 when no check time has ever been stored.
     */
    public static long getLastPeriodicCleanCheckTime(Context context) {
        return context.getSharedPreferences("com.samsung.android.sm.sharedPref.storage", Context.MODE_PRIVATE).getLong("lastPeriodicCleanCheckTime", 0L);
    }

    public static void setLastPeriodicCleanCheckTime(Context context, long timeMillis) {
        SharedPreferences pref = context.getSharedPreferences("com.samsung.android.sm.sharedPref.storage", Context.MODE_PRIVATE);
        Editor editor = pref.edit();
        editor.putLong("lastPeriodicCleanCheckTime", timeMillis);
        // apply writes to disk asynchronously, so the call returns before the value is persisted.
        editor.apply();
    }

    public static long getLastUpdateCheckTime(Context context) {
        return context.getSharedPreferences("com.samsung.android.sm.sharedPref.storage", Context.MODE_PRIVATE).getLong("lastUpdateCheckTime", 0L);
    }

    public static void setLastUpdateCheckTime(Context context, long timeMillis) {
        SharedPreferences pref = context.getSharedPreferences("com.samsung.android.sm.sharedPref.storage", Context.MODE_PRIVATE);
        Editor editor = pref.edit();
        editor.putLong("lastUpdateCheckTime", timeMillis);
        editor.apply();
    }

    /**
     * Writes to the same storage file as the other timestamps but under its own key.
     */
    public static void setLastUpdateStartTime(Context context, long timeMillis) {
        SharedPreferences pref = context.getSharedPreferences("com.samsung.android.sm.sharedPref.storage", Context.MODE_PRIVATE);
        Editor editor = pref.edit();
        editor.putLong("lastUpdateStartTime", timeMillis);
        editor.apply();
    }

    public static long getLastUpdateSuccessTime(Context context) {
        return context.getSharedPreferences("com.samsung.android.sm.sharedPref.storage", Context.MODE_PRIVATE).getLong("lastUpdateSuccessTime", 0L);
    }

    public static void setLastUpdateSuccessTime(Context context, long timeMillis) {
        SharedPreferences pref = context.getSharedPreferences("com.samsung.android.sm.sharedPref.storage", Context.MODE_PRIVATE);
        Editor editor = pref.edit();
        editor.putLong("lastUpdateSuccessTime", timeMillis);
        editor.apply();
    }

    public void setUseWlanAccepted(boolean accepted) {
        this.editor.putBoolean("key_use_wlan_accepted", accepted);
        // commit writes synchronously on the calling thread, unlike the apply used by the static
        // helpers.
        this.editor.commit();
    }

    public boolean isAppFirstLaunch() {
        return this.prefs.getBoolean("key_app_first_launch", false);
    }

    public void setAppFirstLaunch() {
        this.editor.putBoolean("key_app_first_launch", true);
        this.editor.commit();
    }

    public boolean isUseWlanAccepted() {
        return this.prefs.getBoolean("key_use_wlan_accepted", false);
    }

    /**
     * Also stores a flag marking that a time was chosen. All three keys are written together in
     * one commit.
     */
    public void setAutoResetTime(int hour, int minute) {
        this.editor.putBoolean("key_auto_reset_time_set", true);
        this.editor.putInt("key_auto_reset_time_hour", hour);
        this.editor.putInt("key_auto_reset_time_min", minute);
        this.editor.commit();
    }

    /**
     * With nothing stored, hour 3 and minute 0 give an auto reset time of 03:00.
     */
    public int getAutoResetTimeHour() {
        return this.prefs.getInt("key_auto_reset_time_hour", 3);
    }

    public int getAutoResetTimeMin() {
        return this.prefs.getInt("key_auto_reset_time_min", 0);
    }

    public String getAutoResetTimeText(Context context) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // 11 and 12 are Calendar.HOUR_OF_DAY and Calendar.MINUTE. The date stays today, so only
        // the time is formatted, e.g. 3:00 AM or 03:00 depending on the device's 12/24-hour
        // setting.
        calendar.set(11, this.getAutoResetTimeHour());
        calendar.set(12, this.getAutoResetTimeMin());
        return DateFormat.getTimeFormat(context).format(calendar.getTime());
    }

    public void setAutoResetDay(int day) {
        this.editor.putInt("key_auto_reset_day", day);
        this.editor.commit();
    }

    public int getAutoResetDay() {
        // Defaults to 2 when no day has been saved.
        return this.prefs.getInt("key_auto_reset_day", 2);
    }

    /**
     * Counts days forward from today to the stored day, wrapping past the week end. Example:
     * stored day 2 and today 5 give -3 + 7 = 4. Stored 5 and today 2 give 3. If both are in 1..7,
     * the result is in 0..6.
     */
    public int getAutoResetDayOffset(int today) {
        int offset = this.prefs.getInt("key_auto_reset_day", 2) - today;
        if (offset < 0) {
            offset += 7;
        }

        return offset;
    }

    public int getAutoResetNotiVolume() {
        return this.prefs.getInt("key_auto_reset_noti_volume", 0);
    }

    public void setAutoResetNotiVolume(int volume) {
        this.editor.putInt("key_auto_reset_noti_volume", volume);
        this.editor.apply();
    }

    public int getAutoResetNotiVibration() {
        return this.prefs.getInt("key_auto_reset_noti_vibration", 0);
    }

    public void setAutoResetNotiVibration(int vibration) {
        this.editor.putInt("key_auto_reset_noti_vibration", vibration);
        this.editor.apply();
    }

    public int getAutoResetMobileDataQuestion() {
        // Unlike the other auto reset integers, this one defaults to 1 rather than 0.
        return this.prefs.getInt("key_auto_reset_mobile_data_question", 1);
    }

    public void setAutoResetMobileDataQuestion(int value) {
        this.editor.putInt("key_auto_reset_mobile_data_question", value);
        this.editor.apply();
    }

    public void setAutoReset(boolean on) {
        this.editor.putBoolean("key_auto_reset", on);
        this.editor.apply();
    }

    public boolean isAutoReset() {
        return this.prefs.getBoolean("key_auto_reset", false);
    }

    public void setApplockNotiEnabled(boolean b) {
        // Uses the "applocking" file, not the singleton's file, so it opens its own editor instead
        // of the shared one.
        SharedPreferences preferences = this.context.getSharedPreferences("applocking", Context.MODE_PRIVATE);
        Editor editor = preferences.edit();
        // Stored inverted as a do-not-show flag, so true here saves false.
        editor.putBoolean("doNotShowAgainApplock_noti", !b);
        editor.apply();
    }

    public boolean isApplockNotiEnabled() {
        SharedPreferences preferences = this.context.getSharedPreferences("applocking", Context.MODE_PRIVATE);
        // Inverts the stored flag back. When nothing is stored, the default is the negated
        // property result, so the method returns true exactly when the property check is enabled.
        return !preferences.getBoolean("doNotShowAgainApplock_noti", !SmApplication.isPropertyEnabled("sm.noti.default.on"));
    }

    public void setAbnormalAppNotiEnabled(boolean b) {
        this.editor.putBoolean("key_noti_settings_abnormalapp", b);
        this.editor.apply();
    }

    public boolean isAbnormalAppNotiEnabled() {
        // When unset, follows the same property check as the app-lock notice, but here the value
        // is stored directly rather than inverted.
        return this.prefs.getBoolean("key_noti_settings_abnormalapp", SmApplication.isPropertyEnabled("sm.noti.default.on"));
    }
}
