/*
 * Static helpers for a scheduled silent reboot and an auto clean. They compute trigger times as
 * Calendar values, register or cancel broadcast alarms through AlarmManager, and manage a flag
 * file under an EFS directory. They also test device conditions (battery level, screen state, call
 * state, audio and recording activity) that callers can check before acting. The AFP helpers read
 * a content provider for one day type, pick a random minute of the day inside the widest
 * qualifying range, and turn it into tomorrow's Calendar for scheduleAutoClean. No state is kept
 * between calls; each method reads the clock, preferences or system services afresh.
 */
package com.samsung.android.sm.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.hardware.display.DisplayManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.secutil.Log;
import android.view.Display;

import com.samsung.android.sm.base.SmPreferences;
import com.samsung.android.sm.base.sysinfo.ActionResolver;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.Random;

public class ServiceUtils {

    public static final String TAG = ServiceUtils.class.getSimpleName();

    /**
     * @brief Registers the silent night alarm, repeating daily from 3 AM.
     */
    public static void scheduleSilentNightAlarm(Context context, String scheduledAction) {
        Intent silentNightintent = new Intent(scheduledAction);
        Calendar silentCalendar = Calendar.getInstance();
        silentCalendar.setTimeInMillis(System.currentTimeMillis());
        silentCalendar.set(Calendar.HOUR_OF_DAY, 3);
        silentCalendar.set(Calendar.MINUTE, 0);
        silentCalendar.set(Calendar.SECOND, 0);
        silentCalendar.set(Calendar.MILLISECOND, 0);
        // If 3:00 today has already passed (for example, when called at 14:20), the first trigger
        // moves to 3:00 tomorrow. The <= also pushes an exact 3:00:00.000 to the next day, so the
        // first trigger is never now or in the past.
        if (silentCalendar.getTimeInMillis() <= System.currentTimeMillis()) {
            silentCalendar.add(Calendar.DATE, 1);
        }
        // FLAG_CANCEL_CURRENT cancels any existing pending intent for this action and request code
        // 2343 before creating a new one, so an earlier registration stops delivering. The alarm
        // type passed next is 0, which is AlarmManager.RTC_WAKEUP, and setInexactRepeating lets
        // the system shift each daily trigger.
        PendingIntent silentPendingIntent = PendingIntent.getBroadcast(context, 2343, silentNightintent, PendingIntent.FLAG_CANCEL_CURRENT);
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).setInexactRepeating(0, silentCalendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, silentPendingIntent);
        Log.secD(TAG, "SilentNightAlarm Registered at " + silentCalendar.getTime());
    }

    /**
     * @param calendar Time to start
     * @param intent Intent to be broadcasted
     * @param requestCode requestCode of PendingIntent
     * @brief Register alarm.
     */
    public static void setExactAlarm(Context context, Calendar calendar, Intent intent, int requestCode) {
        // setExact wakes the device at the calendar's wall-clock time and does not repeat, so each
        // occurrence needs its own call. Reusing the same request code and intent cancels the
        // earlier pending intent and replaces it.
        PendingIntent  pendingIntent = PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
        Log.secD(TAG,"Alarm Registered at " + calendar.getTime() + ", action : " + intent.getAction());
    }

    /**
     * @param intentAction Action
     * @brief Cancels the pending alarm for the given action and request code.
     */
    public static void cancelAlarm(Context context, String intentAction, int requestCode) {
        Intent cancelIntent = new Intent(intentAction);
        // The intent is rebuilt from the action alone, so it matches only an alarm whose intent
        // had the same action and no other filter fields such as data or categories. The request
        // code must match too; extras play no part in the match.
        PendingIntent  pendingIntent = PendingIntent.getBroadcast(context, requestCode, cancelIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(pendingIntent);
    }

    /**
     * @return time in Calendar
     * @brief Return calendar
     */
    public static Calendar getAutoResetCalendar(Context context) {
        Calendar calendar = Calendar.getInstance();
        long curTime = System.currentTimeMillis();

        calendar.setTimeInMillis(curTime);
        calendar.set(Calendar.HOUR_OF_DAY, SmPreferences.getInstance(context).getAutoResetTimeHour());
        calendar.set(Calendar.MINUTE, SmPreferences.getInstance(context).getAutoResetTimeMin());
        // Seconds are set to 10 and milliseconds keep the current clock's value.
        calendar.set(Calendar.SECOND, 10);

        // Example: with a stored time of 2:30 and a current time of 09:00, 2:30:10 today is
        // already past, so the result is 2:30:10 tomorrow.
        if(calendar.getTimeInMillis() <= curTime) {
            calendar.add(Calendar.DATE, 1);
        }
        return calendar;
    }

    /**
     * @return Time one minute from now
     * @brief Return calendar
     */
    public static Calendar getNextMinuteCalendar() {
        Calendar calendar = Calendar.getInstance();

        calendar.setTimeInMillis(System.currentTimeMillis());
        // Adds exactly one minute and keeps seconds and milliseconds, so 10:15:42 becomes
        // 10:16:42.
        calendar.add(Calendar.MINUTE, 1);
        return calendar;
    }

    /**
     * @brief create the silent reboot flag file
     */
    public static boolean createSilentRebootFile() {
        File directory = new File("/efs/sec_efs/auto_reboot/");
        boolean result = false;

        // Only a directory that already exists gets mode 0770 here; one created by the mkdir below
        // keeps its default mode.
        if (directory.exists()) {
            setFilePermissions(directory, 0770);
        }

        // mkdir creates only the last path element, so this branch fails when the parent
        // directories are absent.
        if (directory.exists() || directory.mkdir()) {
            File file = new File("/efs/sec_efs/auto_reboot/silence_LCDoff.txt");
            // An existing file leaves result false, so false means either that no new file was
            // made or that creation failed.
            if (!file.exists()) {
                try {
                    // createNewFile returns false if the file appeared between the exists check
                    // and this call.
                    result = new File("/efs/sec_efs/auto_reboot/silence_LCDoff.txt").createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else {
            Log.e(ServiceUtils.TAG, "Directory creation failed : " + "/efs/sec_efs/auto_reboot/");
        }

        return result;
    }

    /**
     * @brief clear silent reboot flag file
     */
    public static void clearSilentRebootFlag() {
        File file = new File("/efs/sec_efs/auto_reboot/silence_LCDoff.txt");
        if (file.exists()) {
            // Nothing is deleted here; the directory is set to 0770 and the file to 0660.
            // removeSilentRebootFile is the method that deletes the file.
            setFilePermissions(new File("/efs/sec_efs/auto_reboot/"), 0770);
            setFilePermissions(file, 0660);
        }
    }

    /**
     * @brief Change file permission
     */
    public static int setFilePermissions(File file, int mode) {
        // The method returns -1 when the reflective lookup or call throws one of the caught
        // exceptions; otherwise it returns whatever FileUtils.setPermissions returns.
        int result = -1;
        try {
            // android.os.FileUtils is a hidden platform class, so it is reached by reflection with
            // the signature (String, int, int, int).
            Class fileUtilsClass = Class.forName("android.os.FileUtils");
            Method setPermissionMethod = fileUtilsClass.getMethod("setPermissions", new Class[]{String.class, Integer.TYPE, Integer.TYPE, Integer.TYPE});
            // The static method is invoked with a null receiver. Modes arrive as octal literals
            // (0770 is decimal 504), and -1 is passed for both owner and group.
            result = ((Integer) setPermissionMethod.invoke(null, file.getAbsolutePath(), Integer.valueOf(mode), Integer.valueOf(-1), Integer.valueOf(-1))).intValue();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e2) {
            e2.printStackTrace();
        } catch (InvocationTargetException e3) {
            e3.printStackTrace();
        } catch (IllegalAccessException e4) {
            e4.printStackTrace();
        }
        return result;
    }

    /**
     * @brief Check whether silent auto reset is enabled or not
     */
    public static boolean isSilentAutoResetEnabled(Context context) {
        // Any non-zero value of the secure setting counts as enabled; a missing setting reads as 0
        // and so counts as disabled.
        return Settings.Secure.getInt(context.getContentResolver(),
                "sec_silent_auto_reset", 0) != 0;
    }

    /**
     * @brief Deletes the silent reboot flag file, if present.
     */

    public static boolean removeSilentRebootFile() {
        boolean result = false;

        File file = new File("/efs/sec_efs/auto_reboot/silence_LCDoff.txt");
        if (file.exists()) {
            // The return value of delete() is ignored, so true means the file existed, not that it
            // was removed.
            file.delete();
            result = true;
        } else {
            Log.secD(TAG, "No silent reboot file");
        }
        return result;
    }

    /**
     * Compares today's Calendar.DAY_OF_WEEK (1 = Sunday through 7 = Saturday) with the stored
     * preference, so the preference has to use the same numbering to ever match.
     */
    public static boolean isAutoResetDay(Context context) {
        Calendar calendar = Calendar.getInstance();
        int today = calendar.get(Calendar.DAY_OF_WEEK);
        int autoResetDay = SmPreferences.getInstance(context).getAutoResetDay();
        return autoResetDay == today;
    }

    /**
     * Battery Status
     * @brief Check Greater than 30% of the battery
     */
    public static boolean isBatteryAboveThreshold(Context context) {
        final int LOW = 30;
        boolean enable = false;

        // Registering a null receiver for the sticky battery broadcast returns its last intent
        // without adding a listener.
        Intent batteryIntent = context.registerReceiver(null,  new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

        // If either extra is missing, enable stays false, so an unreadable battery counts as below
        // the threshold.
        if (level == -1 || scale == -1) {
            Log.secD(TAG,"Didn't get battery value");
        } else {
            // Level 45 of scale 100 gives 45.0 and passes, and 29 of 100 gives 29.0 and fails;
            // exactly 30 passes because the test is >=.
            float percentage = ((float) level / (float) scale) * 100.0f;
            Log.secD(TAG,"Percentage : " + percentage);
            if (percentage >= LOW) enable = true;
        }
        return enable;
    }

    /**
     * Screen Off Check
     * @brief Checks whether Screen Off or not
     */
    public static boolean isScreenOff(Context context) {
        DisplayManager dm = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
        // Returns true as soon as any display is off or in doze suspend; on, dozing, unknown and
        // other states let the loop continue. With several displays, one off display is enough,
        // and having no displays gives false.
        for (Display display : dm.getDisplays()) {
            switch (display.getState()) {
                case Display.STATE_OFF:
                case Display.STATE_DOZE_SUSPEND:
                   return true;
                case Display.STATE_UNKNOWN:
                case Display.STATE_ON:
                case Display.STATE_DOZE:
                default:
                    break;
            }
        }
        return false;
    }

    /**
     * In Call Status
     * @brief Check whether a call is in progress or not
     */
    public static boolean isInCall(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Ringing and off-hook both differ from CALL_STATE_IDLE, so an incoming call that has not
        // been answered already counts as in a call.
        return telephonyManager.getCallState() != TelephonyManager.CALL_STATE_IDLE;
    }

    /**
     * Device Busy Status
     * @brief Checks whether camera, music, VoIP or headload activity is ongoing
     */

    public static boolean isDeviceBusy(Context context) {

        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // The three ActionResolver checks return Boolean, and a null is treated as not active. Any
        // single active source makes the device busy.
        Boolean isCameraActive =ActionResolver.isRecordActive(context);
        boolean isMusicActive = audioManager.isMusicActive();
        Boolean isVoipActive = ActionResolver.isVoiceCallActive(context);
        Boolean isHeadloadActive = ActionResolver.isFmActive(context);

        if (( isCameraActive !=null && isCameraActive ) || isMusicActive ||
                (isVoipActive !=null && isVoipActive )  || (isHeadloadActive!= null && isHeadloadActive )) {
            return true;
        }
        return false;
    }

    /**
     * @brief Takes the audio focus, so that other apps stop playing before the reboot
     */
    public static void stopOtherSounds(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // With a null listener this app is never told when it loses focus, and the focus is not
        // given back anywhere in this method.
        audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }

    /**
     * @brief Picks a random AFP time inside the longest range with afpType 1 and prob of at least 80
     * @return AFP time, or -1 if none was found
     */
    public static int getAfpTime(Context context, int date) {

        int afpTime = -1;

        Uri afpResultUri = Uri.parse("content://com.samsung.android.sm.lowpowercontext/log/afp/result");
        Context mContext = context;
        ContentResolver afpResultResolver = mContext.getContentResolver();
        // The date argument becomes the last path segment, so 1001 gives .../afp/result/1001.
        // getTomorrowDayType returns values of this kind (1001 or 1002).
        Uri afpDateUri = ContentUris.withAppendedId(afpResultUri, (long) date);
        Random random = new Random();

        Cursor cursor = afpResultResolver.query(afpDateUri,  new String[0], "",new String[0], "");

        if (cursor == null) {
            Log.secE(TAG, "cursor is null");
        } else if (!cursor.moveToFirst()) {
            // The cursor is closed here because the try/finally below covers only the non-empty
            // branch.
            cursor.close();
            Log.secE(TAG, "AFP db day_type = " + date + "is empty ");
        } else {
            try {
                // maxRange starts at -1, so the first qualifying row is taken even when its
                // endTime equals its startTime. Later rows replace it only with a strictly wider
                // range, so on a tie the earlier row wins.
                int maxRange = -1;
                do {
                    int dayTypeIdx = cursor.getColumnIndex("dayType");
                    // A missing column reads as -1. A missing afpType or prob column therefore
                    // fails the test below, and the row never qualifies.
                    int dayType = dayTypeIdx >= 0 ? cursor.getInt(dayTypeIdx) : -1;
                    int startTimeIdx = cursor.getColumnIndex("startTime");
                    int startTime = startTimeIdx >= 0 ? cursor.getInt(startTimeIdx) : -1;
                    int endTimeIdx = cursor.getColumnIndex("endTime");
                    int endTime = endTimeIdx >= 0 ? cursor.getInt(endTimeIdx) : -1;
                    int typeIdx = cursor.getColumnIndex("afpType");
                    int type = typeIdx >= 0 ? cursor.getInt(typeIdx) : -1;
                    int probIdx = cursor.getColumnIndex("prob");
                    int prob = probIdx >= 0 ? cursor.getInt(probIdx) : -1;

                    if (type == 1 && prob >= 80) {
                        // Example: startTime 120 and endTime 180 give a range of 60 and a pick
                        // from 121 to 180. If endTime is below startTime, the range is negative
                        // and the row never beats the initial -1.
                        int tmpRange = endTime - startTime;
                        if (tmpRange > maxRange) {
                            maxRange = tmpRange;
                            // A range of 0 (endTime equal to startTime) picks startTime; otherwise
                            // the pick falls in startTime+1 through endTime.
                            int afpTimeTemp = maxRange > 0 ? random.nextInt(maxRange) + 1 + startTime : startTime;
                            afpTime = afpTimeTemp;
                        }
                    }
                    Log.secD(TAG, "AFPPatternVO - [ DayType : " + dayType + " startTime : " + startTime + " endTime : " + endTime + " afpType : " + type + " prob : " + prob + " ]");
                } while (cursor.moveToNext());
            } finally {
                cursor.close();
            }
            Log.secD(TAG, "AFP Time for " + date + " is " + afpTime);
        }
        // The result is -1 when the cursor is null or empty, or when no row has afpType 1 with
        // prob of at least 80. scheduleAutoClean turns a negative time into SKIP true.
        return afpTime;
    }

    /**
     * Treats afpTime as minutes since midnight, so 150 gives hour 2; zero or a negative value
     * gives hour 0.
     */
    private static int getAfpHour(int afpTime) {
        int afpH = 0;
        if (afpTime > 0) {
            afpH = afpTime / 60;
            Log.secE(TAG, "afp time H : " + afpH);
        }
        return afpH;
    }

    /**
     * 150 gives minute 30. Zero or a negative value gives minute 1, so together with getAfpHour
     * both a -1 and a 0 map to 00:01.
     */
    private static int getAfpMinute(int afpTime) {
        int afpM = 1;
        if (afpTime > 0) {
            afpM = afpTime % 60;
            Log.secE(TAG, "afp time M : " + afpM);
        }
        return afpM;
    }

    public static int getTomorrowDayType() {
        int tommorrowDayType = -1;
        Calendar mCalendar = Calendar.getInstance();
        // Sunday maps to 2000 and Saturday to 2006, so Friday and Saturday give weekend type 1002
        // for tomorrow; Sunday gives 1001.
        int todayDayType = (mCalendar.get(Calendar.DAY_OF_WEEK) - 1) + 2000;
        // Monday through Thursday (2001 to 2004) give 1001, since tomorrow is then Tuesday through
        // Friday.
        if (todayDayType >= 2005) {
            Log.secE(TAG, "Tommorrow is weekend");
            tommorrowDayType = 1002;
        } else {
            Log.secE(TAG, "Tommorrow is weekday");
            tommorrowDayType = 1001;
        }
        return tommorrowDayType;
    }

    public static Calendar getAfpCalendar(int afpTime) {
        Calendar calendar = Calendar.getInstance();

        calendar.setTimeInMillis(System.currentTimeMillis());
        // Example: afpTime 150 becomes 02:30:00, and -1 becomes 00:01:00. Milliseconds keep the
        // current clock's value.
        calendar.set(Calendar.HOUR_OF_DAY, getAfpHour(afpTime));
        calendar.set(Calendar.MINUTE, getAfpMinute(afpTime));
        calendar.set(Calendar.SECOND, 0);
        // The date always moves to tomorrow, whether or not the time of day has already passed
        // today.
        calendar.add(Calendar.DATE, 1);
        return calendar;
    }

    /**
     * @brief set an auto clean alarm;
     *        if afpTime is less than 0, the broadcast intent carries SKIP set to true.
     */
    public static void scheduleAutoClean(Context context, Calendar calendar, String action, int requestCode, int afpTime) {
        Intent intent = new Intent(action);
        intent.putExtra("SKIP", afpTime < 0 ? true : false);
        // FLAG_UPDATE_CURRENT keeps an existing pending intent for the same action and request
        // code but replaces its extras, so the newest SKIP value is delivered. Calling set with
        // that same pending intent replaces the earlier alarm.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // set is not exact on current Android levels, so this broadcast may arrive later than the
        // calendar time, unlike the one from setExactAlarm.
        am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
        Log.secD(TAG, "Auto clean alarm registered at " + calendar.getTime() + " ,action : " + action);
    }

    // Monitors that the developer screen's auto clean test starts at once.

    /** The draining-app check that a battery abuse report runs. */
    public static void startBatteryMonitor(Context context) {
        // The action given to the service is the value ActionResolver returns for the literal, not
        // the literal itself, and the service is started explicitly by class.
        String action = com.samsung.android.sm.base.sysinfo.ActionResolver.getBatteryAbuseAction("sec.intent.action.BATTERY_ABUSE");
        context.startService(new Intent(context, com.samsung.android.sm.common.notification.HunDrainingAppCheckService.class).setAction(action));
    }

    /** The low storage check, which scans and raises the storage heads-up. */
    public static void startStorageMonitor(Context context) {
        context.startService(new Intent(context, com.samsung.android.sm.common.notification.StorageHeadsUpService.class));
    }

    /** A fresh reading of the device memory. */
    public static void startRamMonitor(Context context) {
        // init(context) runs on the singleton before refreshMemoryInfo, which is called on init's
        // return value.
        com.samsung.android.sm.opt.taskmanager.MemoryMonitor.getInstance().init(context).refreshMemoryInfo();
    }

    /** The app locking notification, marked due as its daily alarm does. */
    public static void startNotificationMonitor(Context context) {
        // setPackage limits delivery to receivers in this app's own package.
        context.sendBroadcast(new Intent("com.samsung.android.sm.ACTION_APPLOCKING_NOTI_BROADCAST").setPackage(context.getPackageName()));
    }
}
