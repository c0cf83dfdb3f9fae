/*
 * Dispatches broadcasts for the context agent: boot completion, time changes, the auto-reset,
 * silent-notification restore and auto-clean alarms, battery-abuse reports and the app-locking
 * view. An auto reset saves and silences notification vibration and volume, then reboots. On the
 * next boot, if AutoResetPolicy reports that auto reset caused the reboot, an
 * ACTION_SILENT_NOTI_CONFIG alarm is armed, and that broadcast restores the saved values. Alarms
 * are re-armed on boot, after a time change, after a dropped reset and after every auto-clean
 * event, so each schedule keeps itself going.
 */
package com.samsung.android.sm.contextagent;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.secutil.Log;

import com.samsung.android.sm.base.AppManager;
import com.samsung.android.sm.base.BaseFeatures;
import com.samsung.android.sm.base.CmSdkHelper;

public class ContextAgentReceiver extends BroadcastReceiver {
    private final String logTag = ContextAgentReceiver.class.getSimpleName();
    /**
     * Refreshed at the start of every onReceive. The private helpers and shouldDropResetEvent read
     * it, so they are valid only after that assignment.
     */
    private Context context;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context.getApplicationContext();
        String action = intent.getAction();
        Log.secI(logTag, "action : " + action);

        if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
            AutoResetPolicy.registerAlarm(this.context, "com.samsung.android.sm.ACTION_LOGGING_ABNORMAL_APP_LIST");

            AutoResetPolicy.initOnBoot(this.context);

            // Read right after initOnBoot; only when it is true are the saved notification
            // settings restored below.
            boolean isRebootDone = AutoResetPolicy.isRebootedByAutoReset();
            if (AutoResetPolicy.isAutoResetEnabled(this.context)) {
                AutoResetPolicy.setAlarm(this.context, AutoResetPolicy.getNextAutoResetTime(this.context),
                        new Intent("com.samsung.android.sm.ACTION_AUTO_RESET"), 2345);
            }

            if (isRebootDone) {
                Log.secI(logTag, "Beboot completed by auto restart setting");
                AudioManager am = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
                int notiStreamVol = CmSdkHelper.getInstance(this.context).getSavedNotiVolume();
                int curNotiStreamVol = am.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
                Intent alarmIntent = new Intent("com.samsung.android.sm.ACTION_SILENT_NOTI_CONFIG");
                // Example: a saved volume of 5 with a current volume of 0 puts 5 in the extra. A
                // current volume of 3 adds no extra, and the restore alarm will leave the volume
                // alone.
                if (curNotiStreamVol > 0) {
                    Log.secI(logTag, "current noti volume is not silent. keep this system value");
                } else if (notiStreamVol > 0) {
                    Log.secI(logTag, "original noti volume is not silent. Restore this after one min : " + notiStreamVol);
                    alarmIntent.putExtra("noti_stream_vol", notiStreamVol);
                }
                // The alarm restores the vibration in every case, the volume only with the extra.
                AutoResetPolicy.setAlarm(this.context, AutoResetPolicy.getNotiRestoreTime(), alarmIntent, 2353);
            }

            // At boot, auto clean is scheduled only when it is supported and enabled; after that,
            // each ACTION_AUTO_CLEAN event schedules the next one.
            if (BaseFeatures.isAutoCleanSupported() && AppManager.isAutoCleanEnabled()) {
                scheduleAutoClean();
            }

        } else if (Intent.ACTION_TIME_CHANGED.equals(action)) {
            // Re-register the auto reset alarm against the current system time
            if (AutoResetPolicy.isAutoResetEnabled(this.context)) {
                // Cancelling with the same action and the value 2345 that setAlarm uses removes
                // the alarm computed against the old clock before a new one is armed.
                AutoResetPolicy.cancelAlarm(this.context, "com.samsung.android.sm.ACTION_AUTO_RESET", 2345);

                AutoResetPolicy.setAlarm(this.context, AutoResetPolicy.getNextAutoResetTime(this.context),
                        new Intent("com.samsung.android.sm.ACTION_AUTO_RESET"), 2345);
            }
        } else if ("com.samsung.android.sm.ACTION_LOGGING_ABNORMAL_APP_LIST".equals(action)) {
            Intent serviceintent = new Intent(this.context, ReportService.class);
            serviceintent.setAction("com.samsung.android.sm.common.action.report_abnormal_battery");
            this.context.startService(serviceintent);
        } else if ("sec.intent.action.BATTERY_ABUSE".equals(action)) {
            if (BaseFeatures.isDumpEnabled(this.context)) {
                Intent serviceintent = new Intent(this.context, ReportService.class);
                serviceintent.setAction("com.samsung.android.sm.common.action.take_dump");
                this.context.startService(serviceintent);
            }
        } else if ("com.samsung.android.sm.ACTION_AUTO_RESET".equals(action)) {
            // When the policy asks for a trigger, the decision goes to the AutoResetTrigger
            // service, and none of the checks below run here.
            if (!AutoResetPolicy.needsResetTrigger()) {
                if (!shouldDropResetEvent()) {
                    Log.secD(logTag, "sec_silent_auto_reset triggered");

                    PowerManager pm = (PowerManager) this.context.getSystemService(Context.POWER_SERVICE);
                    AutoResetPolicy.prepareReboot();

                    AutoResetPolicy.prepareRebootState();

                    // Vibration config
                    try {
                        // Saved before being zeroed so the restore broadcast can put it back; a
                        // missing setting skips both steps.
                        int vibratorConfig = Settings.System.getInt(this.context.getContentResolver(), "VIB_NOTIFICATION_MAGNITUDE");
                        CmSdkHelper.getInstance(this.context).setSavedVibMagnitude(vibratorConfig);

                        // turnoff vibration
                        Settings.System.putInt(this.context.getContentResolver(), "VIB_NOTIFICATION_MAGNITUDE", 0);
                    } catch (Settings.SettingNotFoundException e) {
                        e.printStackTrace();
                    }

                    // Noti. volume config
                    AudioManager am = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
                    int notiVolume = am.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
                    if (notiVolume > 0) {
                        Log.secI(logTag, "noti volume is not silent. make it silent during reboot");
                        // Unlike AutoResetService, the volume is saved only when it is above 0, so
                        // a silent stream leaves the previously saved value in place.
                        CmSdkHelper.getInstance(this.context).setSavedNotiVolume(notiVolume);

                        // turnoff noti. sound
                        am.setStreamVolume(AudioManager.STREAM_NOTIFICATION, 0, 0);
                    }

                    // it can't be revert it sound during reboot.
                    // resume system value will be applied after reboot
                    pm.reboot("silent.sec");
                } else {
                    // A dropped reset is rescheduled for the next auto-reset time rather than
                    // retried.
                    AutoResetPolicy.setAlarm(this.context, AutoResetPolicy.getNextAutoResetTime(this.context),
                            new Intent("com.samsung.android.sm.ACTION_AUTO_RESET"), 2345);
                }
            } else {
                startResetTrigger();
            }

        } else if ("com.samsung.android.sm.ACTION_SILENT_NOTI_CONFIG".equals(action)) {
            // Noti. volume config
            AudioManager am = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
            // Read before anything is written, so a volume the user has raised since boot is kept.
            int notiVolume = am.getStreamVolume(AudioManager.STREAM_NOTIFICATION);

            // Vibration config
            // restore vibration to system value
            int vibratorSettingValue = CmSdkHelper.getInstance(this.context).getSavedVibMagnitude();
            // Vibration is restored from the saved magnitude in every case, whatever the current
            // setting is.
            Settings.System.putInt(this.context.getContentResolver(),
                    "VIB_NOTIFICATION_MAGNITUDE", vibratorSettingValue);

            // if noti. volume is still '0', restore system noti. value
            if (notiVolume == 0) {
                // Without the extra, the default 0 is written and the stream stays silent; in the
                // boot example above, 5 is restored.
                notiVolume = intent.getIntExtra("noti_stream_vol", 0);
                am.setStreamVolume(AudioManager.STREAM_NOTIFICATION, notiVolume, 0);
                Log.secI(logTag, "Restore notification stream volume : " + notiVolume);
            }

        } else if ("com.samsung.android.sm.ACTION_AUTO_CLEAN".equals(action)) {
            // The extra defaults to true, so a clean runs only when the sender passes SKIP as
            // false; the next alarm is scheduled either way.
            boolean activeOnly = intent.getBooleanExtra("SKIP", true);
            if (!activeOnly && !shouldDropCleanEvent()) {
                Log.secD(logTag, "Auto clean triggered");
                Intent cleanService = new Intent();
                cleanService.setComponent(new ComponentName("com.samsung.android.sm",
                        "com.samsung.android.sm.common.storage.StorageCleanIntentService"));
                cleanService.setAction("com.samsung.android.sm.ACTION_PERIODIC_CLEAN_JUNK");
                context.startService(cleanService);
            }

            // save next schedule for auto clean
            scheduleAutoClean();
        } else if ("com.samsung.android.APP_LOCKING".equals(action)) {
            Intent i = new Intent();
            try {
                i.setAction("com.samsung.android.sm.ACTION_APPLOCKING_VIEW");
                // The application context is not an activity, so starting an activity from it
                // needs a new task. If nothing handles the action, the exception is printed and
                // the broadcast ends.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                this.context.startActivity(i);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Starts AutoResetTrigger by explicit component name, with no extras.
     */
    private void startResetTrigger() {
        Intent serviceIntent = new Intent();
        serviceIntent.setComponent(new ComponentName("com.samsung.android.sm",
                "com.samsung.android.sm.contextagent.AutoResetTrigger"));
        context.startService(serviceIntent);
    }

    /**
     * Same checks as AutoResetService.shouldDropReset, except that SIM lock comes from
     * AutoResetPolicy.isSimLocked and is checked second; the first failing check logs and returns
     * true.
     */
    public boolean shouldDropResetEvent() {
        if (!AutoResetPolicy.isAutoResetEnabled(context)) {
            Log.secD(logTag, "sec_silent_auto_reset is off, Sholud drop reset event");
            return true;
        }

        if (AutoResetPolicy.isSimLocked(context)) {
            Log.secD(logTag, "SIM card locked. Skip reset event");
            return true;
        }

        if (!AutoResetPolicy.isAutoResetDay(context)) {
            Log.secD(logTag, "It's not the day to AutoReset");
            return true;
        }

        if (!AutoResetPolicy.isBatteryEnough(context)) {
            Log.secD(logTag, "Battery is not enough! Should drop reset event");
            return true;
        }

        if (!AutoResetPolicy.isScreenOff(context)) {
            Log.secD(logTag, "Lcd is on! Should drop reset event");
            return true;
        }

        if (AutoResetPolicy.isInCall(context)) {
            Log.secD(logTag, "Phone is on call status! Should drop reset event");
            return true;
        }

        if (AutoResetPolicy.isAudioActive(context)) {
            Log.secD(logTag, "Audio is open! Should drop reset event");
            return true;
        }
        return false;
    }

    /**
     * The reset checks without the enabled, day and SIM checks: only battery, screen, call and
     * audio state can block a clean.
     */
    private boolean shouldDropCleanEvent() {
        if (!AutoResetPolicy.isBatteryEnough(context)) {
            Log.secD(logTag, "Battery is not enough! Should drop clean event");
            return true;
        }

        if (!AutoResetPolicy.isScreenOff(context)) {
            Log.secD(logTag, "Lcd is on! Should drop clean event");
            return true;
        }

        if (AutoResetPolicy.isInCall(context)) {
            Log.secD(logTag, "Phone is on call status! Should drop clean event");
            return true;
        }

        if (AutoResetPolicy.isAudioActive(context)) {
            Log.secD(logTag, "Audio is open! Should drop clean event");
            return true;
        }
        return false;
    }

    /**
     * Derives the next period from the current one through AutoResetPolicy, then arms the
     * ACTION_AUTO_CLEAN alarm with the value 2352 at that period's time, passing the period along.
     */
    private void scheduleAutoClean() {
        int currentAutoCleanPeriod = AutoResetPolicy.getAutoCleanPeriod();
        int nextTriggerAutoCleanPeriod = AutoResetPolicy.getNextAutoCleanPeriod(context, currentAutoCleanPeriod);
        AutoResetPolicy.setAutoCleanAlarm(context, AutoResetPolicy.getAutoCleanTime(nextTriggerAutoCleanPeriod),
                "com.samsung.android.sm.ACTION_AUTO_CLEAN", 2352, nextTriggerAutoCleanPeriod);
    }
}
