/*
 * Decides, on broadcasts forwarded by AppSleepInChinaReceiver, whether to launch the app-sleep
 * dialog activity and in which mode, and holds policy helpers that the activity and LoadingTask
 * call directly. handleAction arms a stored broadcast state and calls checkAndStart2.
 * checkAndStart2 passes feature, setup-wizard and dialogShown gates before applyPolicyBySwitch
 * reads a stored switch and the SIM's MCC. launchDialog2 counts local launches in preferences,
 * schedules a weekly reminder, disarms the broadcast state, sets dialogShown and starts the
 * activity. The stored other-country value holds the state: "1" after the local policy, "0" after
 * the global one, "-1" for a non-460 SIM, while "-2" blocks launching.
 */
package com.samsung.android.sm.ui.battery.appsleepinchina;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.SystemClock;
import android.os.SystemProperties;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.secutil.Log;

import com.samsung.android.sm.base.SmApplication;
import com.samsung.android.sm.base.SmContract;
import com.samsung.android.sm.base.SmDbManager;

public class AppSleepInChinaManager extends IntentService {
    static final String TAG = AppSleepInChinaManager.class.getSimpleName();

    /**
     * These are the strings compared by isOtherCountryDisabled and isOtherCountryEnabled; "1" is
     * also what adjustLocalSpecificPolicy2 writes.
     */
    private final String offValue = "0";
    private final String onValue = "1";
    private boolean delayLaunch; // wait 2.5 s before launching the Activity

    /**
     * Static, so every manager instance in the process shares it. It is set by launchDialog2,
     * cleared by the activity's onDestroy and checked in checkAndStart2, so a second launch is
     * refused while one activity is up.
     */
    public static boolean dialogShown = false;

    public AppSleepInChinaManager() {
        super(AppSleepInChinaManager.class.getSimpleName());
        // True by default; handleAction clears it for the check-local action and never sets it
        // back, so later intents on the same instance also launch without delay.
        delayLaunch = true;
        Log.secI(TAG, "init()");
    }

    /** The same feature gates as checkAndStart2: app sleep is on and this is not the autorun model. */
    public boolean isAppSleepEnabled(Context context) {
        return SmApplication.isPropertyEnabled("battery.app.powersavingInChina")
                && !SmApplication.isPropertyEnabled("chn.autorun");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Runs on the IntentService worker thread, so the 2500 ms sleep in launchDialog2 blocks
        // that thread, not the UI.
        handleAction(this, intent);
    }

    public void handleAction(Context context, Intent intent) {
        // A switch on a null string throws NullPointerException, so the forwarded intent must
        // carry this extra.
        String action = intent.getStringExtra("action");
        Log.secI(TAG, "action = " + action);

        switch (action) {
            case Intent.ACTION_SIM_STATE_CHANGED:
                // SIM changes trigger a check only while the state is "1", and an unset state
                // reads as "0". The other listed actions arm it, and launchDialog2 disarms it once
                // a dialog is launched.
                String enabled = SmDbManager.getStringValue(context.getContentResolver(), "appsleep_in_china_broadcast_state",
                        "0");
                if ("1".equals(enabled)) {
                    Log.secI(TAG, "APPSLEEP_IN_CHINA_BROADCAST_STATE = 1");
                    checkAndStart2(context);
                }
                break;
            case "com.samsung.android.sm.ACTION_CHECK_LOCAL_APPSLEEP":
                // Launches without the delay for this action, then falls through to the shared
                // path below.
                delayLaunch = false;
            case Intent.ACTION_BOOT_COMPLETED:
            case "com.samsung.intent.action.QCOMHOTSWAP":
            case "com.sec.android.app.setupwizard.SETUPWIZARD_COMPLETE":
            case "com.sec.android.app.secsetupwizard.SETUPWIZARD_COMPLETE":
            case "com.samsung.android.sm.ui.battery.appsleepinchina.REMIND_ALARM":
                // Arming before the check lets a later SIM change retry if this check finds no
                // readable SIM and launches nothing.
                SmDbManager.putStringValue(context.getContentResolver(), "appsleep_in_china_broadcast_state",
                        "1");
                checkAndStart2(context);
                break;
            default:
                // nothing to do
        }

    }

    private void checkAndStart2(Context context) {
        Log.secI(TAG, "checkAndStart()");

        // Each gate returns with no side effects; only after all four pass does the stored switch
        // decide what happens.
        if (!SmApplication.isPropertyEnabled("battery.app.powersavingInChina")) {
            Log.secI(TAG, "Psv feature off");
            return;
        }

        if (SmApplication.isPropertyEnabled("chn.autorun")) {
            Log.secI(TAG, "China model");
            return;
        }

        if (!isSetupWizardDone()) {
            Log.secI(TAG, "setup wizard is running");
            return;
        }

        if (dialogShown) {
            Log.secI(TAG, "already launched Activity");
            return;
        }

        applyPolicyBySwitch(context);
    }

    /**
     * Allows counts 1 through 4, so the fifth local launch (count 5) is refused.
     */
    private boolean isOverRetryLimit(int count) {
        return count > 4;
    }

    private boolean isSetupWizardDone() {
        // Only the exact value FINISH passes; an unset property reads as null and fails.
        String mode = SystemProperties.get("persist.sys.setupwizard", null);

        Log.secI(TAG, "mode : " + mode);

        return "FINISH".equals(mode);
    }

    private void applyPolicyBySwitch(Context context) {
        // An unset switch reads as "1". Values "1" and "2" launch the local dialog for a 460 SIM,
        // "3" launches the off dialog for any other SIM, and "0" launches nothing. With no
        // readable SIM, both SIM checks are false and nothing changes.
        String appPowerSavingSwitch = SmDbManager.getStringValue(context.getContentResolver(), "spcm_switch", "1");
        Log.secI(TAG, "App power saving switch : " + appPowerSavingSwitch);

        switch (appPowerSavingSwitch) {
            case "1":
            case "2":
                if (isChinaSim(context)) {
                    Log.secI(TAG, "CHN SIM");
                    launchDialog2(context, true, delayLaunch);
                } else if (isNonChinaSim(context)) {
                    Log.secI(TAG, "NON CHN SIM");

                    // For a non-460 SIM this records "-1" and clears the launch count, so a later
                    // 460 SIM starts counting from zero.
                    if (!isOtherCountryValue(context, "-1")) {
                        setOtherCountryValue(context, "-1");
                    }

                    int count = getDialogCount(context);
                    if (count > 0) {
                        saveDialogCount(context, 0);
                    }
                }
                break;
            case "3":
                if (isNonChinaSim(context)) {
                    Log.secI(TAG, "NON CHN SIM");
                    launchDialog2(context, false, delayLaunch);
                } else if (isChinaSim(context)) {
                    Log.secI(TAG, "CHN SIM");
                }
                break;
            case "0":
                if (isNonChinaSim(context)) {
                    Log.secI(TAG, "NON CHN SIM");

                    // The same non-460 reset as under switch values "1" and "2", with no dialog.
                    if (!isOtherCountryValue(context, "-1")) {
                        setOtherCountryValue(context, "-1");
                    }

                    int count = getDialogCount(context);
                    if (count > 0) {
                        saveDialogCount(context, 0);
                    }
                }
                break;
            default:
                Log.secI(TAG, "Skip app power saving policy trigger");
        }
    }

    private boolean isChinaSim(Context context) {
        return "460".equals(getSimMcc(context));
    }

    private boolean isNonChinaSim(Context context) {
        String mcc = getSimMcc(context);
        // A null or empty MCC, with no SIM operator, counts as neither kind of SIM.
        return !TextUtils.isEmpty(mcc) && !"460".equals(mcc);
    }

    // Returns the first three digits of the SIM operator, or null.
    private String getSimMcc(Context context) {
        String mccFromNetworkOperator = null;
        TelephonyManager manager =
                (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        String networkOperator = manager.getSimOperator();

        Log.secI(TAG, "getMcc - networkOperator" + networkOperator);

        // Examples: "46000" gives "460", "460" is returned as is, and "46" or null gives null.
        if (networkOperator != null && networkOperator.length() >= 3) {
            if (networkOperator.length() == 3) {
                mccFromNetworkOperator = networkOperator;
            } else {
                mccFromNetworkOperator = networkOperator.substring(0, 3);
            }
        }

        return mccFromNetworkOperator;
    }

    public void launchDialog2(Context context, boolean fromChinaSim, boolean delay) {
        Log.i(TAG, "launchDialog() : " + fromChinaSim);

        // The reminder is cancelled first, even when the "-2" check or the retry limit then skips
        // the launch, so a skipped launch leaves no reminder pending.
        cancelReminder(context);

        int count = getDialogCount(context);

        if (isOtherCountryValue(context, "-2")) {
            Log.secI(TAG, "CHN App sleep is restricted by user. skip.");
            return;
        }

        // Worked example: a stored count of 3 becomes 4, is saved and a reminder is set. A stored
        // 4 becomes 5, is over the limit and returns unsaved, so the count stays 4 and the
        // broadcast state stays armed.
        if (fromChinaSim) {
            count++;
            if (isOverRetryLimit(count)) {
                Log.secI(TAG, "already show dialog over 4 times. Skip.");
                return; // skip showing Activity
            }

            saveDialogCount(context, count);

            // 604,800,000 ms, which fits in an int; when the reminder fires it re-enters
            // handleAction through the receiver and repeats the whole check.
            final long WEEK = 1000 * 60 * 60 * 24 * 7;
            scheduleReminder(context, WEEK);
        } else {
            // Non-local path: applies the global policy (which writes "0"), overwrites that with
            // "-1" and resets the count; no reminder is scheduled.
            adjustGlobalPolicy2(context);

            setOtherCountryValue(context, "-1");

            saveDialogCount(context, 0);
        }

        // stop reacting to further broadcasts.
        SmDbManager.putStringValue(context.getContentResolver(),
                "appsleep_in_china_broadcast_state", "0");

        // Set before the optional sleep, so checks that arrive during the delay are already
        // blocked.
        dialogShown = true;

        if (delay) {
            try {
                Thread.sleep(2500);
            } catch (InterruptedException e) {
                Log.i(TAG, "launchDialog() : InterruptedException");
            }
        }

        Intent launchIntent = new Intent();
        // The activity reads this extra to choose the local or off dialog; NEW_TASK is required
        // because the context here may be a service.
        launchIntent.putExtra("extra_key_is_local_sepcific_dialog", fromChinaSim);
        launchIntent.setAction("com.samsung.android.sm.ACTION_APP_SLEEP_IN_CHINA");
        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(launchIntent);
    }

    private int getDialogCount(Context context) {
        // The count lives in the private "sm_setting" preferences, apart from the shared string
        // store; a missing count reads as 0.
        SharedPreferences mPrefs = context.getSharedPreferences("sm_setting", Context.MODE_PRIVATE);
        return mPrefs.getInt("key_dialog_showing_count", 0);
    }

    public void saveDialogCount(Context context, int count) {
        SharedPreferences mPrefs = context.getSharedPreferences("sm_setting", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putInt("key_dialog_showing_count", count);
        // apply() writes to disk asynchronously, but the in-memory value is visible to the next
        // getDialogCount at once.
        editor.apply();
    }

    /**
     * Called by LoadingTask after Apply. It cancels the reminder, records "1", then asks the
     * content provider to switch to the china policy, passing the name both as a query parameter
     * and as the update value.
     */
    public void adjustLocalSpecificPolicy2(Context context) {
        Log.secI(TAG, "adjustLocalSpecificPolicy()");

        cancelReminder(context);

        setOtherCountryValue(context, "1");

        // apply policy
        Uri uri = SmContract.AppFreezer.updateAppOptTargetUri.buildUpon()
                .appendQueryParameter("policy", "china").build();

        ContentValues values = new ContentValues();
        values.put("policy", "china");
        context.getContentResolver().update(uri, values, null, null);
    }

    /**
     * Records "0" and requests the global policy the same way; unlike the local variant, it leaves
     * the reminder alarm alone.
     */
    public void adjustGlobalPolicy2(Context context) {
        Log.secI(TAG, "adjustGlobalPolicy()");

        setOtherCountryValue(context, "0");

        // apply policy
        Uri uri = SmContract.AppFreezer.updateAppOptTargetUri.buildUpon()
                .appendQueryParameter("policy", "global").build();

        ContentValues values = new ContentValues();
        values.put("policy", "global");
        context.getContentResolver().update(uri, values, null, null);
    }

    /**
     * An unset value reads as "-1", so both this method and isOtherCountryDisabled return false
     * until a value is written.
     */
    public boolean isOtherCountryEnabled(Context context) {
        String value = SmDbManager.getStringValue(context.getContentResolver(), "appsleep_in_other_country",
                "-1");

        return onValue.equals(value);
    }

    public boolean isOtherCountryDisabled(Context context) {
        String value = SmDbManager.getStringValue(context.getContentResolver(), "appsleep_in_other_country",
                "-1");

        return offValue.equals(value);
    }

    /**
     * An unset value reads as "-1", so asking for "-1" is true on a fresh store.
     */
    public boolean isOtherCountryValue(Context context, String value) {
        String dbValue = SmDbManager.getStringValue(context.getContentResolver(), "appsleep_in_other_country",
                "-1");

        if (dbValue.equals(value)) {
            return true;
        }
        return false;
    }

    public void setOtherCountryValue(Context context, String value) {
        SmDbManager.putStringValue(context.getContentResolver(), "appsleep_in_other_country", value);
    }

    /**
     * Targets AppSleepInChinaReceiver with REMIND_ALARM, which forwards it back to this service.
     * ELAPSED_REALTIME counts from boot and does not wake the device, so the alarm fires at the
     * first wake after the delay.
     */
    public void scheduleReminder(Context context, long delay) {
        Intent intent = new Intent(context, AppSleepInChinaReceiver.class);
        intent.setAction("com.samsung.android.sm.ui.battery.appsleepinchina.REMIND_ALARM");
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, 0);

        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.setExact(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + delay, pi);
    }

    /**
     * Builds an intent with the same component, action and request code, so the PendingIntent
     * matches the scheduled one and cancel removes it.
     */
    public void cancelReminder(Context context) {
        Intent intent = new Intent(context, AppSleepInChinaReceiver.class);
        intent.setAction("com.samsung.android.sm.ui.battery.appsleepinchina.REMIND_ALARM");
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, 0);

        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.cancel(pi);
    }
}
