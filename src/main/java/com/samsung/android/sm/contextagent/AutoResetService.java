/*
 * Runs one auto-reset check as a started service. When every policy check passes, it saves the
 * notification vibration magnitude and notification volume through CmSdkHelper, silences both and
 * reboots with the reason "silent.sec". Otherwise it re-arms the auto-reset alarm for the next
 * slot. The application context is stored in a field before the checks because shouldDropReset
 * reads it, and the service stops itself after each command.
 */
package com.samsung.android.sm.contextagent;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.IBinder;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.secutil.Log;

import com.samsung.android.sm.base.CmSdkHelper;

public class AutoResetService extends Service {
    private Context context;

    private static final String logTag = AutoResetService.class.getSimpleName();

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null makes the service start-only; clients cannot bind to it.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        context = getApplicationContext();
        // Any failed check schedules the next attempt instead of rebooting, so a blocked reset is
        // postponed rather than cancelled.
        if (!shouldDropReset(intent)) {
            Log.secD(logTag, "sec_silent_auto_reset triggered");

            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            AutoResetPolicy.prepareReboot();

            AutoResetPolicy.prepareRebootState();

            // Vibration config
            try {
                int vibratorConfig = Settings.System.getInt(context.getContentResolver(),
                        "VIB_NOTIFICATION_MAGNITUDE");
                // The magnitude is saved before it is zeroed so it can be restored after boot; a
                // missing setting skips both the save and the zeroing, but the volume steps below
                // still run.
                CmSdkHelper.getInstance(context).setSavedVibMagnitude(vibratorConfig);

                // turnoff vibration
                Settings.System.putInt(context.getContentResolver(),
                        "VIB_NOTIFICATION_MAGNITUDE", 0);
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }

            // Noti. volume config
            AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            int notiVolume = am.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
            // The volume is saved even when it is already 0, so a later restore sees 0 rather than
            // a value left from an earlier reset.
            CmSdkHelper.getInstance(context).setSavedNotiVolume(notiVolume);
            if (notiVolume > 0) {
                Log.secI(logTag, "noti volume is not silent. make it silent during reboot");

                // turnoff noti. sound
                am.setStreamVolume(AudioManager.STREAM_NOTIFICATION, 0, 0);
            }

            // it can't be revert it sound during reboot.
            // resume system value will be applied after reboot
            pm.reboot("silent.sec");
        } else {
            AutoResetPolicy.setAlarm(context, AutoResetPolicy.getNextAutoResetTime(context),
                    new Intent("com.samsung.android.sm.ACTION_AUTO_RESET"), 2345);
        }
        stopSelf();

        return Service.START_NOT_STICKY;
    }

    /**
     * The first failing check logs its reason and returns true. A null intent skips only the
     * SIM-lock check, which here comes from the "is_sim_locked" extra rather than a policy query.
     */
    public boolean shouldDropReset(Intent intent) {
        if (!AutoResetPolicy.isAutoResetEnabled(context)) {
            Log.secD(logTag, "sec_silent_auto_reset is off, Sholud drop reset event");
            return true;
        }

        if (!AutoResetPolicy.isAutoResetDay(context)) {
            Log.secD(logTag, "It's not the day to AutoReset");
            return true;
        }

        if (intent != null && intent.getBooleanExtra("is_sim_locked", false)) {
            Log.secD(logTag, "Sim ls locked! Should drop reset event");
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
}
