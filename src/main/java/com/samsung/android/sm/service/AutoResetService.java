/*
 * Decides on each start request whether to perform a silent automatic reboot now. When
 * shouldSkipReset finds no blocking condition, it saves the notification vibration level, the
 * notification volume and, when the carrier feature is on, the mobile data boot question, then
 * silences them, marks the reset in preferences and reboots. The boot receiver reads those saved
 * values back. Otherwise it re-arms the auto reset alarm under request code 2345, the code the
 * boot and time-change handlers also use. On the skip path the service then stops itself without
 * asking to be restarted.
 */
package com.samsung.android.sm.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.IBinder;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.secutil.Log;

import com.samsung.android.sm.base.SmPreferences;
import com.samsung.android.sm.base.sysinfo.ActionResolver;
import com.samsung.android.sm.base.sysinfo.AppStopHelper;
import com.sec.android.app.CscFeature;

public class AutoResetService extends Service {

    private static final String logTag = AutoResetService.class.getSimpleName();
    private Context context;

    @Override
    public IBinder onBind(Intent intent) { /* do nothing */ return null;}

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Stored in a field because shouldSkipReset reads it, so that method must run after this
        // assignment.
        context = getApplicationContext();
        // Verify validation of conditions to reboot
        if(!shouldSkipReset(intent)) {
            Log.secD(logTag, "sec_silent_auto_reset triggered");
            PowerManager powerManager = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
            // prepare reboot
            ServiceUtils.createSilentRebootFile();
            ServiceUtils.stopOtherSounds(context);
            try {
                // If the vibration setting is missing, getInt throws before anything is saved or
                // changed, so the stored level keeps its old value.
                int previousVibrationLevel =
                        Settings.System.getInt(context.getContentResolver(), "VIB_NOTIFICATION_MAGNITUDE");
                SmPreferences.getInstance(context).setAutoResetNotiVibration(previousVibrationLevel);
                Settings.System.putInt(context.getContentResolver(), "VIB_NOTIFICATION_MAGNITUDE", 0);
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }
            AudioManager audman = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
            int currentVol = audman.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
            // Volume is saved every time, so no earlier value stays. A saved 0 means the receiver
            // restores nothing.
            SmPreferences.getInstance(context).setAutoResetNotiVolume(currentVol);
            if(currentVol > 0) {
                Log.secI(logTag, "noti volume is not silent. make it silent during reboot");
                audman.setStreamVolume(AudioManager.STREAM_NOTIFICATION, 0,
                        ActionResolver.getSkipRingerModesFlag());
            }
            // An absent setting counts as on (default 1), so 1 is stored and the question is
            // turned off; the boot receiver writes the stored value back.
            if(CscFeature.getInstance().getEnableStatus("CscFeature_RIL_ShowDataSelectPopupOnBootup")) {
                try {
                    boolean dataPopupOptionOn = Settings.Global.getInt(context.getContentResolver(),
                            "mobile_data_question", 1) == 1;
                    if(dataPopupOptionOn) {
                        Settings.Global.putInt(context.getContentResolver(),
                                "mobile_data_question", 0);
                    }
                    //save current mobile data option
                    SmPreferences.getInstance(context).setAutoResetMobileDataQuestion(dataPopupOptionOn ? 1 : 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // The flag and every saved value are written before the reboot call, because the boot
            // receiver depends on them after the device comes back up.
            SmPreferences.getInstance(context).setAutoReset(true);
            // ready, go
            powerManager.reboot("silent.sec");

        } else {
            // reboot is not available
            ServiceUtils.setExactAlarm(context, ServiceUtils.getAutoResetCalendar(context),
                    new Intent("com.samsung.android.sm.ACTION_AUTO_RESET"),
                    2345);
        }
        stopSelf();
        // START_NOT_STICKY means the system does not recreate this service after it is killed
        // unless a new start request arrives.
        return START_NOT_STICKY;
    }

    /**
     * Returns true at the first blocking condition, checked in this order: feature off, not a
     * reset day, SIM locked, device encrypted, low battery, screen on, call active, device busy.
     * Only the first failing check is logged. A null intent skips the SIM check instead of
     * failing.
     */
    public boolean shouldSkipReset(Intent intent) {
        boolean shouldPass = false;
        if(!ServiceUtils.isSilentAutoResetEnabled(context)) {
            shouldPass = true;
            Log.secD(logTag, "sec_silent_auto_reset is off, Should drop reset event");
        } else if(!ServiceUtils.isAutoResetDay(context)) {
            shouldPass = true;
            Log.secD(logTag, "It's not the day to AutoReset, Should drop reset event");
        } else if(intent != null && intent.getBooleanExtra("is_sim_locked", false)) {
            shouldPass = true;
            Log.secD(logTag, "Sim ls locked! Should drop reset event");
        }else if(AppStopHelper.isDeviceEncrypted()) {
            shouldPass = true;
            Log.secD(logTag, "Device is encrypted! Should drop reset event");
        } else if(!ServiceUtils.isBatteryAboveThreshold(context)) {
            shouldPass = true;
            Log.secD(logTag, "Battery is not enough! Should drop reset event");
        } else if(!ServiceUtils.isScreenOff(context)) {
            shouldPass = true;
            Log.secD(logTag, "Lcd is on! Should drop reset event");
        } else if(ServiceUtils.isInCall(context)) {
            shouldPass = true;
            Log.secD(logTag, "Phone is on call status! Should drop reset event");
        } else if(ServiceUtils.isDeviceBusy(context)) {
            shouldPass = true;
            Log.secD(logTag, "Audio is open! Should drop reset event");
        }

        return shouldPass;
    }
}
