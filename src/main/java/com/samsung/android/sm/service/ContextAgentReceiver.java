/*
 * Dispatches the broadcasts that drive scheduled maintenance by their action string. On boot it
 * re-arms the auto reset alarm. When the boot followed a silent reset, it also schedules a restore
 * of the notification settings for a minute later and writes back the saved mobile data question.
 * The auto reset alarm leads through AutoResetTrigger to AutoResetService, and the clean alarm
 * starts the junk clean service and then reschedules itself. Other actions log the top power
 * consumers, start weekly reports or open the app lock screen. Request codes are fixed: 2345 for
 * auto reset, 2353 for the restore and 2352 for cleaning.
 */
package com.samsung.android.sm.service;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.provider.Settings;
import android.util.secutil.Log;

import com.samsung.android.sm.base.PowerConsumingInfo;
import com.samsung.android.sm.base.SmApplication;
import com.samsung.android.sm.base.SmPreferences;
import com.samsung.android.sm.base.SmartManagerUtils;
import com.samsung.android.sm.base.sysinfo.ActionResolver;
import com.sec.android.app.CscFeature;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ContextAgentReceiver extends BroadcastReceiver {
    private final String logTag = ContextAgentReceiver.class.getSimpleName();
    /**
     * Set again on each onReceive call and read by the helper methods, which are only called from
     * within it.
     */
    private Context context;
    /**
     * Cap on how many apps one power survey sends; sourceId is the id sent with every entry.
     */
    private final int maxTopApps = 10;
    private final String sourceId = "0414";

    private Comparator<PowerConsumingInfo> powerComparator = new PowerConsumingInfoComparator();

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context.getApplicationContext();
        String action = intent.getAction();
        Log.secI(logTag, "action : " + action);

        if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
            ServiceUtils.scheduleSilentNightAlarm(this.context, "com.samsung.android.sm.ACTION_LOGGING_ABNORMAL_APP_LIST");
            // The file removal runs on every boot. The saved flag is read only if the removal
            // returns true, and both must hold for the boot to count as a silent reset.
            boolean isAutoRestartEnabled = ServiceUtils.removeSilentRebootFile() &&
                    SmPreferences.getInstance(this.context).isAutoReset();
            // Alarms do not survive a reboot, so the auto reset alarm is set again here under
            // request code 2345.
            if(ServiceUtils.isSilentAutoResetEnabled(this.context)) {
                ServiceUtils.setExactAlarm(this.context, ServiceUtils.getAutoResetCalendar(this.context),
                        new Intent("com.samsung.android.sm.ACTION_AUTO_RESET"),
                        2345);
            }
            if(isAutoRestartEnabled) {
                Log.secI(logTag, "Beboot completed by auto restart setting");
                AudioManager am = (AudioManager)this.context.getSystemService(Context.AUDIO_SERVICE);
                int prevVol = SmPreferences.getInstance(this.context).getAutoResetNotiVolume();
                int curVol = am.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
                Intent intent2 = new Intent("com.samsung.android.sm.ACTION_SILENT_NOTI_CONFIG");
                // Worked case: a saved volume of 5 with a current volume of 0 puts 5 in the extra,
                // and the alarm sets the stream back to 5. If the user already raised the volume,
                // or both values are 0, no extra is added.
                if(curVol > 0) {
                    Log.secI(logTag, "current noti volume is not silent. keep this system value");
                } else if(prevVol > 0){
                    Log.secI(logTag, "original noti volume is not silent. Restore this after one min : " + prevVol);
                    intent2.putExtra("noti_stream_vol", prevVol);
                }
                // Notification volume is restored through a later alarm, not here, and only with
                // the extra. The alarm restores the vibration level in every case.
                ServiceUtils.setExactAlarm(this.context, ServiceUtils.getNextMinuteCalendar(), intent2,
                        2353);
                // Writes back the value AutoResetService stored before the reset, undoing its
                // turning off of the boot data question.
                if(CscFeature.getInstance().getEnableStatus("CscFeature_RIL_ShowDataSelectPopupOnBootup")) {
                    try {
                        int dataPopupOptionOn = SmPreferences.getInstance(
                                this.context).getAutoResetMobileDataQuestion();
                        Settings.Global.putInt(this.context.getContentResolver(),
                                "mobile_data_question", dataPopupOptionOn);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            if(SmApplication.isPropertyEnabled("storage.junk.autoclean") &&
                    SmartManagerUtils.hasLpcVersion()) {
                scheduleAutoClean();
            }
        } else if (Intent.ACTION_TIME_CHANGED.equals(action)) {
            // After a clock change the alarm is cancelled and set again, so its time is worked out
            // from the new clock.
            if (ServiceUtils.isSilentAutoResetEnabled(this.context)) {
                ServiceUtils.cancelAlarm(this.context,
                        "com.samsung.android.sm.ACTION_AUTO_RESET", 2345);
                ServiceUtils.setExactAlarm(this.context, ServiceUtils.getAutoResetCalendar(this.context),
                        new Intent("com.samsung.android.sm.ACTION_AUTO_RESET"),
                        2345);
            }
        } else if ("com.samsung.android.sm.ACTION_LOGGING_ABNORMAL_APP_LIST".equals(action)) {
            ArrayList<PowerConsumingInfo> infos = SmartManagerUtils.getPowerConsumingInfos(
                    this.context, null);
            if(infos != null) {
                // Sorted with the highest power first, then at most maxTopApps entries are taken:
                // 14 infos send 10 and 3 infos send 3. The three arrays are filled in parallel, so
                // index i describes one app.
                Collections.sort(infos, powerComparator);
                int size = infos.size() < maxTopApps ? infos.size() : maxTopApps;
                String[] ids = new String[size];
                String[] clients = new String[size];
                long[] values = new long[size];
                for (int i = 0; i < size; i++) {
                    ids[i] = sourceId;
                    clients[i] = infos.get(i).getPackageName();
                    // The power value is cast to long, dropping any fraction.
                    values[i] = (long) infos.get(i).getPower();
                }
                SmartManagerUtils.sendMultiFeatureSurvey(this.context, ids, clients, values);
            }
        } else if ("com.samsung.android.sm.ACTION_AUTO_RESET".equals(action)) {
            // Starts AutoResetTrigger, which reads the SIM lock state and then starts
            // AutoResetService.
            scheduleAutoReset();
        } else if("com.samsung.android.sm.ACTION_SILENT_NOTI_CONFIG".equals(action)) {
            AudioManager am = (AudioManager)this.context.getSystemService(Context.AUDIO_SERVICE);
            int currentVol = am.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
            // Register original noti vibration
            int prevVibrationLevel = SmPreferences.getInstance(this.context).getAutoResetNotiVibration();
            Settings.System.putInt(this.context.getContentResolver(), "VIB_NOTIFICATION_MAGNITUDE", prevVibrationLevel);
            // The volume is only changed while it is still silent; without the extra, the default
            // 0 leaves it silent.
            if(currentVol == 0) {
                int prevVol = intent.getIntExtra("noti_stream_vol", 0);
                am.setStreamVolume(AudioManager.STREAM_NOTIFICATION, prevVol, ActionResolver.getSkipRingerModesFlag());
                Log.secI(logTag, "Restore notification stream volume : " + prevVol);
            }
        } else if ("com.samsung.android.sm.ACTION_AUTO_CLEAN".equals(action)) {
            // SKIP defaults to true, so an intent without the extra never starts a clean; the
            // alarm is rescheduled either way.
            if (!intent.getBooleanExtra("SKIP", true) && !isCleanBlocked()) {
                Log.secD(logTag, "Auto clean triggered");
                // Invoke action to make a request to get periodic clean
                Intent intent2 = new Intent();
                // Explicit component, so only StorageCleanIntentService receives the periodic
                // clean request.
                intent2.setComponent(new ComponentName("com.samsung.android.sm",
                        "com.samsung.android.sm.opt.storage.StorageCleanIntentService"));
                intent2.setAction("com.samsung.android.sm.ACTION_PERIODIC_CLEAN_JUNK");
                context.startService(intent2);
            }
            scheduleAutoClean();
        } else if("com.samsung.android.providers.context.WEEKLY_BROADCAST".equals(action)) {
            // One intent object is reused, and its action is changed before each of the three
            // report starts.
            Intent intent2 = new Intent(this.context, WeeklyReportService.class);
            intent2.setAction("com.samsung.android.sm.ACTION_REPORT_SPCMLIST");
            context.startService(intent2);
            intent2.setAction("com.samsung.android.sm.ACTION_REPORT_AUTORESET");
            context.startService(intent2);
            intent2.setAction("com.samsung.android.sm.ACTION_REPORT_AUTORUNLIST");
            context.startService(intent2);
        } else if("com.samsung.android.APP_LOCKING".equals(action)) {
            Intent intent2 = new Intent();
            try {
                intent2.setAction("com.samsung.android.sm.ACTION_APPLOCKING_VIEW");
                // The start comes from a receiver context rather than an activity, so NEW_TASK is
                // required; when no activity handles the action, the exception is printed and
                // nothing opens.
                intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                this.context.startActivity(intent2);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Hands off to AutoResetTrigger by explicit component instead of starting AutoResetService
     * directly.
     */
    private void scheduleAutoReset() {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.samsung.android.sm",
                "com.samsung.android.sm.service.AutoResetTrigger"));
        this.context.startService(intent);
    }

    /**
     * Returns true at the first blocking condition, in this order: low battery, active call, busy
     * device. Unlike the reset checks, screen state and encryption are not considered here.
     */
    private boolean isCleanBlocked() {
        boolean shouldPass = false;
        if(!ServiceUtils.isBatteryAboveThreshold(context)) {
            shouldPass = true;
            Log.secD(logTag, "Battery is not enough! Should drop clean event");
        } else if(ServiceUtils.isInCall(context)) {
            shouldPass = true;
            Log.secD(logTag, "Phone is on call status! Should drop clean event");
        } else if(ServiceUtils.isDeviceBusy(context)) {
            shouldPass = true;
            Log.secD(logTag, "Audio is open! Should drop clean event");
        }

        return shouldPass;
    }

    /**
     * Orders by descending power. Each value is cast to int before subtracting, so powers that
     * cast to the same int compare equal; info 8 against 5 gives 5 - 8 = -3, which places the 8
     * first.
     */
    private class PowerConsumingInfoComparator implements Comparator<PowerConsumingInfo> {
        public PowerConsumingInfoComparator(){}
        @Override
        public int compare(PowerConsumingInfo info, PowerConsumingInfo compare) {
            return (int) compare.getPower() - (int) info.getPower();
        }
    }

    private void scheduleAutoClean() {
        // Tomorrow's day type is picked first, and getAfpTime turns it into the idle time of day
        // at which the clean alarm is set.
        int day = ServiceUtils.getTomorrowDayType();
        int nthWeek = ServiceUtils.getAfpTime(context, day);
        // Request code 2352 identifies the clean alarm; nthWeek is passed both to build the
        // calendar and to the scheduler.
        ServiceUtils.scheduleAutoClean(context,
                ServiceUtils.getAfpCalendar(nthWeek), "com.samsung.android.sm.ACTION_AUTO_CLEAN",
                2352, nthWeek);
    }
}
