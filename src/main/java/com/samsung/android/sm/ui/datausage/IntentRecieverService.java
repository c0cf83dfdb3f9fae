/*
 * Runs a mode that limits background data for every launcher app the user has not selected, and
 * freezes those apps while the screen stays off. The selected apps come from prefs. A black list
 * is built from launcher packages that are not selected, not exempt and not temporarily
 * whitelisted, and DataUsageHelper.setRestrictBackground is applied to it. Each start intent
 * becomes a HANDLE_INTENT message on FreezeHandler's own HandlerThread, so intent handling,
 * freeze, unfreeze, stop and audio polling run one at a time on that thread. All of them share
 * static state (instance, prefs, handler and the package lists), which onCreate must set up before
 * any static helper runs. A package that starts playing audio is allowed data until it goes quiet,
 * and the service checks it again every two minutes.
 */
package com.samsung.android.sm.ui.datausage;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.samsung.android.sm.R;
import com.samsung.android.sm.base.Contracts;
import com.samsung.android.smcore.LpnetManagerServiceWrapper;
import com.samsung.android.smcore.ProcessObserverWrapper;
import com.samsung.android.smcore.SamsungAudioManagerWrapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class IntentRecieverService extends Service implements ProcessObserverWrapper.ProcessObserverListener {
    /**
     * Message codes for FreezeHandler. WHAT_UNFREEZE and WHAT_STOP have the same values, 112 and
     * 113, as the public UNFREEZE_ACTION and STOP_ACTION. So when handleIntent sends a message
     * whose what is UNFREEZE_ACTION, it reaches the WHAT_UNFREEZE case of handleMessage.
     */
    private static final int WHAT_FREEZE = 111;
    private static final int WHAT_STOP = 113;
    private static final int WHAT_UNFREEZE = 112;
    public static final int UNFREEZE_ACTION = 112;
    public static final int STOP_ACTION = 113;

    /**
     * onStart queues every start intent under this code, and handleMessage passes it to
     * handleIntent.
     */
    public static final int HANDLE_INTENT = 115;

    /**
     * Sent with a delay of 2 * 60 * 1000 = 120000 ms while the tracked package sCurrentPackage is
     * still playing audio.
     */
    public static final int WHAT_POLL_AUDIO_USAGE = 114;
    /**
     * Set by startFreeze. The WHAT_FREEZE case freezes apps only while it is true.
     */
    private static boolean screenOff = false;
    /**
     * Set by stopOnly and by the WHAT_STOP case. It stops stopOnly from queuing a second stop
     * intent, and at its end processFreezeAction checks it, calls stopSelf and clears it.
     */
    private static boolean stopPending = false;
    private static boolean unusedFlag = false;
    /**
     * Set in onCreate. handleIntent clears it only after registerProcessObserver returns without
     * an exception, so a failed registration is tried again on the next intent.
     */
    private static boolean observerPending = false;
    /**
     * Prefs key for the selected package names, stored as one comma-separated string.
     */
    private static final String UDM_PACKAGE_NAMES = "UDM_Package_names";

    /**
     * Secure settings key for the default input method component, written as "package/class".
     */
    private static final String SETTINGS_SECURE_SYSTEM_DEFAULT_INPUT_METHOD = "default_input_method";

    private static final String TAG = "IntentRecieverService";

    /**
     * The "UDMPrefs" file, opened in onCreate. Besides the selected packages it holds on_time,
     * data_when_on and the isChecked switch.
     */
    static SharedPreferences prefs;
    /**
     * Volatile because onCreate writes these fields on the main thread, while static entry points
     * such as startFreeze and observer callbacks read them from other threads.
     */
    private static volatile Looper looper;
    private static volatile FreezeHandler handler;
    /**
     * Wrapper whose isUsingAudio answers the audio checks in isUsingAudio.
     */
    private static SamsungAudioManagerWrapper audioManager;
    /**
     * Non-null only while an observer is registered. registerProcessObserver and
     * unregisterProcessObserver use it as the registration marker.
     */
    private static ProcessObserverWrapper processObserver;
    /**
     * Replaced from prefs on each fillSelectedApps call. It stays null until the first call, which
     * is why processFreezeAction and the WHAT_STOP case check for null.
     */
    static List<String> selectedApps;
    /**
     * Packages that are playing audio and are let through despite being blacklisted.
     * clearTempWhiteList and pollAudioUsage remove an entry and restrict it again once its audio
     * stops.
     */
    static List<String> tempWhiteList = new ArrayList<String>();
    /**
     * Obtained in onCreate, and again in handleIntent if it is null. Several paths give it the uid
     * array from getWhiteListUids while the Opera_Max_State setting is 1.
     */
    static com.opera.max.global.sdk.modes.f operaMaxManager;
    /**
     * Launcher packages that get background data restricted. makeBlackList and handleActiveAudio
     * add to it. An entry is removed only when makeBlackList finds that the package is now
     * selected.
     */
    static List<String> blackList = new ArrayList<String>();
    /**
     * Scratch list that every getWhiteListUids call rebuilds from scratch.
     */
    static List<String> whiteList = new ArrayList<String>();
    // Packages that are never restricted or frozen.
    static List<String> exemptPackages = new ArrayList<String>();
    /**
     * The audio package being tracked. The value "nopack" means none.
     */
    private static String sCurrentPackage = "nopack";
    private IntentFilter filter;

    /**
     * Catches the notification's disable action. onStartCommand registers it and onDestroy
     * unregisters it.
     */
    public BroadcastReceiver receiver = new DisableButtonReceiver(this);
    /**
     * Set in onCreate. The static helpers use it as their Context, so they need the service to
     * exist first.
     */
    static IntentRecieverService instance;

    static {

        // Filled once when the class loads. makeBlackList, doDefaultAction2, processFreezeAction,
        // handleActiveAudio and the WHAT_STOP case all skip these packages, and getWhiteListUids
        // adds all of them to the whitelist it resolves.
        exemptPackages.add("com.sec.android.app.myfiles");
        exemptPackages.add("com.android.providers.contacts");
        exemptPackages.add("com.android.providers.downloads");
        exemptPackages.add("com.google.android.syncadapters.contacts");
        exemptPackages.add("com.android.contacts");
        exemptPackages.add("com.sec.android.widgetapp.easymodecontactswidget");
        exemptPackages.add("com.android.mms");
        exemptPackages.add("com.sec.modem.settings");
        exemptPackages.add("com.sec.android.app.fm");
        exemptPackages.add("com.samsung.android.sm");
        exemptPackages.add("com.opera.max.preinstall");
        exemptPackages.add("com.opera.max.global");
        exemptPackages.add("com.opera.max");
        exemptPackages.add("com.opera.max.oem");
        exemptPackages.add("com.sec.android.app.launcher");
        exemptPackages.add("com.android.settings");
        exemptPackages.add("android.process.acore");
        exemptPackages.add("android.process.media");
        exemptPackages.add("com.android.systemui");
        exemptPackages.add("com.google.android.googlequicksearchbox");
        exemptPackages.add("com.sec.android.app.camera");
        exemptPackages.add("com.android.phone");
        exemptPackages.add("com.android.bluetooth");
        exemptPackages.add("com.sec.android.widgetapp.digitalclock");
        exemptPackages.add("com.samsung.android.video");
        exemptPackages.add("com.sec.android.app.voicerecorder");
        exemptPackages.add("com.android.externalstorage");
        exemptPackages.add("com.android.backuconfirm");
        exemptPackages.add("com.android.music");
        exemptPackages.add("com.google.android.music");
        exemptPackages.add("com.google.android.gm");
        exemptPackages.add("com.google.android.gms");
        exemptPackages.add("com.android.vending");
        exemptPackages.add("com.google.android.apps.maps");
        exemptPackages.add("com.google.android.maps");
        exemptPackages.add("com.samsung.advp.imssettings");
        exemptPackages.add("com.android.stk");
        exemptPackages.add("com.sec.android.widgetapp.ap.hero.accuweather");
        exemptPackages.add("com.samsung.android.email.ui");
        exemptPackages.add("com.samsung.android.email.sync");
        exemptPackages.add("com.samsung.android.email.provider");
        exemptPackages.add("com.google.android.youtube");
        exemptPackages.add("com.mixradio.india");
        exemptPackages.add("com.sec.android.app.samsungapps");
    }

    @Override
    public void onForegroundActivitiesChanged(int pid, int uid, boolean foregroundActivities) {
        // The observer calls back on a thread of its own. Posting the task to handler makes it run
        // in turn with the intents and freeze messages on the handler thread.
        handler.post(new ForegroundChangeTask(this, foregroundActivities, pid));
    }

    /**
     * The listener interface requires this method; process deaths are ignored here.
     */
    @Override
    public void onProcessDied(int pid, int uid) {

    }

    /**
     * The listener interface requires this method; process state changes are ignored here.
     */
    @Override
    public void onProcessStateChanged(int pid, int uid, int procState) {

    }

    /**
     * handleIntent matches the "screen_on" action and cancels the pending freeze alarm.
     */
    public static void startScreenOn(Context context) {
        logMessage("startActionScreenOn");
        Intent intent = new Intent(context, IntentRecieverService.class);
        intent.setAction("screen_on");
        context.startService(intent);
    }

    /**
     * handleIntent matches the "screen_off" action and arms a freeze alarm for five minutes later.
     */
    public static void startScreenOff(Context context) {
        logMessage("startActionScreenOff");
        Intent intent = new Intent(context, IntentRecieverService.class);
        intent.setAction("screen_off");
        context.startService(intent);
    }

    /**
     * The UNFREEZE_ACTION case of handleIntent reads both extras. It lifts the restriction on the
     * package and queues a WHAT_UNFREEZE message for it.
     */
    public static void startUnfreeze(Context context, String packageName) {
        logMessage("startActionUnfreezeArg");
        Intent intent = new Intent(context, IntentRecieverService.class);
        intent.putExtra("freeze_action", UNFREEZE_ACTION);
        intent.putExtra("unfreeze_package", packageName);
        context.startService(intent);
    }

    /**
     * Sends an intent with no action and no freeze_action. handleIntent still refreshes the lists
     * and applies the policy again through doDefaultAction2, then ends in case 0.
     */
    public static void startOnly(Context context) {
        logMessage("startActionStartOnly");
        Intent intent = new Intent(context, IntentRecieverService.class);
        context.startService(intent);
    }

    /**
     * Does two things. It queues a STOP intent, at most once while a stop is pending. Then it
     * records the background data used since on_time as one row in the UdsMode provider and
     * broadcasts a pie update.
     */
    public static void stopOnly(Context context) {
        logMessage("startActionStopOnly");
        if (false == stopPending) {
            Intent intent = new Intent(context, IntentRecieverService.class);
            intent.putExtra("freeze_action", STOP_ACTION);
            // Unregistered at once rather than on the handler thread, so no more foreground
            // callbacks are posted while the stop waits in the queue.
            unregisterProcessObserver();
            context.startService(intent);
            stopPending = true;
        }

        // prefs is null if onCreate has not run in this process. Then both the accounting and the
        // broadcast are skipped.
        if (prefs != null) {
            Long mOnTime = prefs.getLong("on_time", 0);
            Long mOffTime = System.currentTimeMillis();

            Log.v("DataMonitorLog", "Off time " + mOffTime);

            // An on_time of 0 means no session is open, because onCreate writes on_time only when
            // udsState is 1 and no on_time is stored yet.
            if (mOnTime > 0 && mOffTime > 0) {

                Long mDataWhenOn = prefs.getLong("data_when_on", 0);

                // Calls updateStats before reading the total, the same order onCreate uses for the
                // baseline.
                DataUsageHelper.getInstance(instance).updateStats();
                Long mDataWhenOff = DataUsageHelper.getInstance(instance).getDataUsage(instance);

                Log.v("DataMonitorLog", "Data used ON " + mDataWhenOn);
                Log.v("DataMonitorLog", "Data used OFF " + mDataWhenOff);

                Long mBackgroundData = 0L;
                if (mDataWhenOn > 0 && mDataWhenOff > 0) {
                    // Example: on 500 and off 800 gives 300. If the off reading is below the on
                    // reading, the whole off reading is used: on 800 and off 200 gives 200. If
                    // either reading is 0 the result stays 0.
                    mBackgroundData = (mDataWhenOff >= mDataWhenOn) ? (mDataWhenOff - mDataWhenOn)
                            : mDataWhenOff;
                }

                // A row is written only when usage is positive, but on_time is cleared below in
                // any case.
                if (mBackgroundData > 0) {
                    ContentValues values = new ContentValues();
                    values.put("start_time", mOnTime);
                    values.put("end_time", mOffTime);
                    values.put("bg_data_consumed", mBackgroundData);
                    instance.getContentResolver().insert(Contracts.UdsMode.CONTENT_URI, values);
                }

                // Clearing on_time closes the session. A later onCreate can then open a new one,
                // and a repeated stopOnly does not record the same interval twice.
                prefs.edit().putLong("on_time", 0).commit();
            }


            // Sent whenever prefs exists, even when no session was open.
            Intent i = new Intent("action_update_pie_new");
            i.putExtra("DataMonitor", false);
            instance.sendBroadcast(i);
        }

    }

    /**
     * Needs handler from onCreate. The freeze itself runs later on the handler thread, in the
     * WHAT_FREEZE case.
     */
    public static void startFreeze(Context context) {
        logMessage("startActionFreeze");
        handler.sendEmptyMessage(WHAT_FREEZE);
        screenOff = true;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        logMessage("onCreate");
        // handler is built on this thread's looper, so every queued message, including the
        // PackageManager scans and freeze calls, runs there one after another instead of on the
        // main thread.
        HandlerThread thread = new HandlerThread("IntentRecieverService");
        thread.start();

        looper = thread.getLooper();
        handler = new FreezeHandler(looper);
        // Set before prefs and the wrappers, which use it as their Context.
        instance = this;
        prefs = getSharedPreferences("UDMPrefs", MODE_PRIVATE);
        audioManager = new SamsungAudioManagerWrapper(instance);
        operaMaxManager = com.opera.max.global.sdk.modes.f.a(instance);
        // Only marks registration as pending. handleIntent registers the observer later on the
        // handler thread.
        if (false == observerPending) {
            observerPending = true;
        }

        // Opens a data session when udsState is 1 and none is open. It stores the start time and
        // the current usage, which stopOnly later subtracts as data_when_on.
        if ((Settings.System.getInt(instance.getContentResolver(), "udsState", 0) == 1)
                && Long.valueOf(prefs.getLong("on_time", 0)) == 0L) {
            Long mOnTime = System.currentTimeMillis();
            Log.v(TAG, "On time " + mOnTime);
            prefs.edit().putLong("on_time", mOnTime).commit();

            DataUsageHelper.getInstance(instance).updateStats();
            Long mDataWhenOn = DataUsageHelper.getInstance(instance).getDataUsage(instance);
            Log.v(TAG, "Data used ON " + mDataWhenOn);
            prefs.edit().putLong("data_when_on", mDataWhenOn).commit();
        }
    }

    @Override
    public void onStart(Intent intent, int startId) {
        // arg1 carries startId and obj carries the intent. Intents are handled in the order they
        // arrive.
        Message msg = handler.obtainMessage();
        msg.what = HANDLE_INTENT;
        msg.arg1 = startId;
        msg.obj = intent;
        handler.sendMessage(msg);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_REDELIVER_INTENT below makes the system restart the service and deliver the last
        // intent again if the process is killed, so handleIntent runs again.
        onStart(intent, startId);
        filter = new IntentFilter();
        filter.addAction("com.samsung.android.sm.app.datausage.intent.action.disableButton");
        this.registerReceiver(receiver, filter);
        // A SIM counts as present when its state is neither ABSENT nor UNKNOWN. Without one, no
        // foreground notification is shown.
        if (hasSim()) {
            startForegroundNotification();
        }
        return START_REDELIVER_INTENT;
    }

    @Override
    public void onDestroy() {
        // Matches the registration in onStartCommand.
        this.unregisterReceiver(receiver);
        super.onDestroy();
        logMessage("onDestroy");
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Start-only service; it cannot be bound.
        return null;
    }

    /**
     * The order matters. The observer is registered first, the selected apps and black list are
     * rebuilt, and only then does doDefaultAction2 apply the policy that reads them. The screen
     * action and freeze_action extra are handled last.
     */
    protected static void handleIntent(Intent intent) {
        logMessage("onHandleIntent");
        if (observerPending) {
            try {
                registerProcessObserver();
                // Cleared only on success, so a throwing registration is tried again on the next
                // intent.
                observerPending = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (null == operaMaxManager) {
            operaMaxManager = com.opera.max.global.sdk.modes.f.a(instance);
        }
        fillSelectedApps();
        makeBlackList();

        doDefaultAction2();
        int mFreezeAction = 0;
        if (intent != null) {
            String action = intent.getAction();
            if ("screen_off".equals(action)) {
                logMessage("intent received for screen off from LaunchNotifierReciever");
                setFreezeAlarm();
            } else if ("screen_on".equals(action)) {
                logMessage("intent received for screen on from LaunchNotifierReciever");
                cancelFreezeAlarm();
            }
            // An intent without the extra yields 0, which case 0 only logs.
            mFreezeAction = intent.getIntExtra("freeze_action", 0);

            switch (mFreezeAction) {
                case 0:
                    logMessage("The intent did not contain any valid info for FREEZE_ACTION");
                    break;
                case UNFREEZE_ACTION:
                    String strUnfreezePackageArg = intent.getStringExtra("unfreeze_package");
                    if (strUnfreezePackageArg != null) {
                        Message msg = handler.obtainMessage();
                        Bundle bundle = new Bundle();
                        bundle.putString("unfreeze_package", strUnfreezePackageArg);
                        msg.setData(bundle);
                        msg.what = UNFREEZE_ACTION;
                        // The restriction is lifted right away on this thread. Only the
                        // freeze-level unfreeze waits for the WHAT_UNFREEZE message.
                        DataUsageHelper.setRestrictBackground(instance, false, strUnfreezePackageArg);
                        if (Settings.System.getInt(instance.getContentResolver(),
                                "Opera_Max_State", 0) == 1) {
                            // Added to the in-memory list only. The next fillSelectedApps replaces
                            // it with the prefs contents, so the package needs to be selected in
                            // prefs to stay selected.
                            if (!selectedApps.contains(strUnfreezePackageArg)) {
                                selectedApps.add(strUnfreezePackageArg);
                            }
                            // The added package's uid now falls in the uid array through
                            // selectedApps.
                            operaMaxManager.a(getWhiteListUids());
                        }
                        handler.sendMessage(msg);
                    } else {
                        // Message.getData creates an empty Bundle when none is set, so this
                        // message reaches the branch that logs that no package string was sent.
                        handler.sendEmptyMessage(WHAT_UNFREEZE);
                    }
                    break;
                case STOP_ACTION:
                    // The WHAT_STOP case unfreezes the launcher packages and then stops the
                    // service.
                    handler.sendEmptyMessage(WHAT_STOP);
                    break;
                default:
                    break;
            }
        }
    }

    static void logMessage(String msg) {
        Log.d(TAG, msg);
    }

    /**
     * First calls clearTempWhiteList, which restricts again any temporarily allowed package that
     * has gone quiet. Then it parses the stored list. Example: "a,b" gives [a, b]. If the key is
     * missing, the default gives [com.android.contacts].
     */
    static void fillSelectedApps() {
        logMessage("FillSelectedApps() called");
        String StoredPackageNames = null;
        clearTempWhiteList();
        SharedPreferences sharedPreferences = prefs;
        StoredPackageNames = sharedPreferences.getString(UDM_PACKAGE_NAMES,"com.android.contacts");
        logMessage("Selected Apps right now are : " + StoredPackageNames.split(","));
        String[] elements = StoredPackageNames.split(",");
        if (elements != null) {
            selectedApps = new ArrayList<String>(Arrays.asList(elements));
        }
    }

    /**
     * Scans every launcher activity. A package that is not selected, not exempt and not
     * temporarily whitelisted is added once; the contains check keeps the list unique even when a
     * package has several launcher activities. A selected package is taken out and its restriction
     * lifted. An exempt or temp package that is already listed stays in.
     */
    static void makeBlackList() {
        logMessage(" makeBlackList ");

        PackageManager pm = instance.getPackageManager();
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> resInfoList = pm.queryIntentActivities(mainIntent, 0);
        for (ResolveInfo resolveInfo : resInfoList) {
            ActivityInfo activityInfo = resolveInfo.activityInfo;
            if (!(selectedApps.contains(activityInfo.packageName))
                    && !(exemptPackages.contains(activityInfo.packageName))
                    && !(tempWhiteList.contains(activityInfo.packageName))) {
                logMessage("Going to add package: to black list " + activityInfo.packageName);
                if (!blackList.contains(activityInfo.packageName)) {
                    blackList.add(activityInfo.packageName);
                }
            } else {
                logMessage("is Package " + " " + activityInfo.packageName
                        + " in selected apps :" + selectedApps.contains(activityInfo.packageName));
                if (selectedApps.contains(activityInfo.packageName)) {
                    logMessage("Remove seleveted app package from the" + " BlackList"
                            + " and change the data restriction policy previously set");
                    if (blackList.contains(activityInfo.packageName)) {
                        blackList.remove(activityInfo.packageName);
                        // The restriction is lifted only when the package was in blackList, so
                        // this runs once per newly selected package.
                        DataUsageHelper.setRestrictBackground(instance, false, activityInfo.packageName);
                    }
                }
            }
        }
    }

    /**
     * Asks for at most one running task and returns the package of its top activity, the app on
     * screen.
     */
    static String getTopPackageName() {
        ActivityManager am = (ActivityManager) instance.getSystemService(ACTIVITY_SERVICE);
        List<RunningTaskInfo> taskInfo = am.getRunningTasks(1);
        ComponentName componentInfo = taskInfo.get(0).topActivity;
        return componentInfo.getPackageName();
    }

    /**
     * Builds the union of selected, exempt and temporarily whitelisted packages, plus running
     * process names that are not blacklisted, plus the top package. It then resolves each name to
     * a uid. Names that are not installed packages throw NameNotFoundException and are skipped.
     * Duplicate names produce duplicate uids.
     */
    static int[] getWhiteListUids() {
        // Cleared so that entries from the previous call do not pile up.
        whiteList.clear();
        whiteList.addAll(selectedApps);
        whiteList.addAll(exemptPackages);
        whiteList.addAll(tempWhiteList);
        ActivityManager activityManager = (ActivityManager) instance
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningAppProcessInfo> services = activityManager.getRunningAppProcesses();
        if (services != null) {
            for (ActivityManager.RunningAppProcessInfo runningServiceInfo : services) {
                Log.d("IntentRecieverService", "process name: "
                        + runningServiceInfo.processName + "   process uid: "
                        + runningServiceInfo.uid);
                // Process names are compared with package names. A process whose name is a
                // blacklisted package stays out; other running processes are let in.
                if (!whiteList.contains(runningServiceInfo.processName)
                        && !blackList.contains(runningServiceInfo.processName)) {
                    whiteList.add(runningServiceInfo.processName);
                }
            }
        }
        // Added without any black list check, so the foreground app's name is always in the list,
        // even if it is blacklisted.
        whiteList.add(getTopPackageName());

        int[] uidArray;
        if (!whiteList.isEmpty()) {
            // get uid for packages

            List<Integer> mfinalWhiteList = new ArrayList<Integer>();
            PackageManager pm = instance.getPackageManager();
            int uid;
            Iterator<String> iter = whiteList.iterator();

            while (iter.hasNext()) {
                String pack = iter.next();
                logMessage("getting UID for :" + pack);

                try {
                    // The uid comes from the package's ApplicationInfo. Entries that resolve keep
                    // their list order in the result.
                    uid = pm.getApplicationInfo(pack, 0).uid;
                    mfinalWhiteList.add(uid);
                } catch (NameNotFoundException e) {
                    e.printStackTrace();
                    logMessage(pack + " package not found");
                }
            }

            if (!mfinalWhiteList.isEmpty()) {
                // Convert WhiteUid list to array.
                uidArray = new int[mfinalWhiteList.size()];
                for (int i = 0; i < uidArray.length; i++) {
                    uidArray[i] = mfinalWhiteList.get(i);
                }
            } else {
                logMessage("sWhiteUID list is empty");
                uidArray = new int[0];
            }
        } else {
            logMessage("sWhiteList is empty");
            uidArray = new int[0];
        }
        return uidArray;
    }

    /**
     * Applies the policy according to the isChecked pref. When it is on, it restricts the
     * blacklisted packages that are not selected, exempt or temp, allows every selected package,
     * and sends the uid array when Opera_Max_State is 1. When it is off, it lifts every
     * restriction on the black list, calls operaMaxManager.k when the state is 1, and then calls
     * DataUsageHelper.clearRestrictions.
     */
    static void doDefaultAction2() {
        logMessage("doDefaultAction() called");
        Boolean flag = (Settings.System.getInt(instance.getContentResolver(),
                "Opera_Max_State", 0) == 1);
        Boolean udmFeatureFlag = prefs.getBoolean("isChecked", false);
        if (udmFeatureFlag.booleanValue()) {
            for (String s : blackList) {
                logMessage("DefaultAcion - blacklist package :" + s);
                // Checked again here because the black list can still hold exempt or temp packages
                // that makeBlackList did not remove.
                if (!(selectedApps.contains(s)) && !(exemptPackages.contains(s))
                        && !(tempWhiteList.contains(s))) {
                    logMessage("DefaultAcion - Restrict background data for package :" + s);
                    DataUsageHelper.setRestrictBackground(instance, true, s);
                }
            }
            // Runs after the restrict loop, so a package that is both blacklisted and selected
            // ends up allowed.
            for (String s : selectedApps) {
                logMessage("DefaultAcion - Enable background for :" + s);
                DataUsageHelper.setRestrictBackground(instance, false, s);
            }
            if (flag) {
                logMessage("Restrict data back ground through opera max");
                operaMaxManager.a(getWhiteListUids());
            }
        } else {
            for (String s : blackList) {
                DataUsageHelper.setRestrictBackground(instance, false, s);
            }
            if (flag) {
                logMessage("Restrict data back ground through opera max");
                operaMaxManager.k();
            }
            DataUsageHelper.clearRestrictions(instance);
        }
    }

    /**
     * Used only by the WHAT_FREEZE case; there are no explicit packages to pass.
     */
    static void runFreezeAction(int freezeActionType) {
        processFreezeAction(freezeActionType, null);
    }

    /**
     * A FREEZE pass builds a Bundle of launcher packages to freeze and hands it to
     * LpnetManagerServiceWrapper.freezeApps. An UNFREEZE pass hands the given package array to
     * unFreezeApps. Either pass then finishes a pending stop.
     */
    static void processFreezeAction(int freezeActionType, String[] freezePackages) {
        if (freezeActionType == WHAT_FREEZE) {
            Bundle bundle = new Bundle();
            logMessage("inside Thread run and type is FREEZE");
            // Reloaded so that a package selected since the last intent is not frozen.
            fillSelectedApps();
            if (selectedApps == null) {
                logMessage("returning !! copy ni hua ");
                return;
            }
            logMessage("size of selected apps is " + selectedApps.size());

            String inputmethodpkg = null;
            String defaultInputMethod = Settings.Secure.getString(instance.getContentResolver(),
                    SETTINGS_SECURE_SYSTEM_DEFAULT_INPUT_METHOD);
            // The IME package is the part before the slash. Example: "pkg.ime/.ImeService" gives
            // "pkg.ime".
            if (defaultInputMethod != null && defaultInputMethod.contains("/")) {
                inputmethodpkg = defaultInputMethod.substring(0, defaultInputMethod.indexOf("/"));
            }

            // Here we are getting the packagenames of the applications not in
            // the selected list and freezing them.
            boolean bSystem = false;
            PackageManager pm = instance.getPackageManager();
            Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
            mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            List<ResolveInfo> resInfoList = pm.queryIntentActivities(mainIntent, 0);
            for (ResolveInfo resolveInfo : resInfoList) {
                ActivityInfo activityInfo = resolveInfo.activityInfo;
                // Checked first, so the current keyboard is never frozen even when it is not
                // selected.
                if (inputmethodpkg != null && inputmethodpkg.equals(activityInfo.packageName)) {
                    Log.v(IntentRecieverService.TAG, activityInfo.packageName + " : skip IME");
                    continue;
                }
                if ((!(selectedApps.contains(activityInfo.packageName)))
                        && (!(exemptPackages.contains(activityInfo.packageName)))) {
                    logMessage("Going to freeze package:  " + activityInfo.packageName);
                    try {
                        // Tests the FLAG_SYSTEM bit of the package's ApplicationInfo flags.
                        if ((pm.getApplicationInfo(activityInfo.packageName, 0).flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                            bSystem = true;
                        } else {
                            bSystem = false;
                        }
                        logMessage(" is package " + activityInfo.packageName + " a system "
                                + bSystem);
                    } catch (NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    // Each package key is stored with the value false; system apps and temporarily
                    // whitelisted ones get no key.
                    if (!tempWhiteList.contains(activityInfo.packageName) && !bSystem) {
                        bundle.putBoolean(activityInfo.packageName, false);
                    } else {
                        logMessage("!!! No Kill the package"
                                + activityInfo.packageName
                                + "is either a system app or currently using the audio and is in TempWhiteList");
                    }
                }
            }
            // Called even when the Bundle is empty.
            LpnetManagerServiceWrapper.freezeApps(bundle);
        } else if (freezeActionType == WHAT_UNFREEZE) {
            if (freezePackages != null) {
                logMessage("inside thread run type is UNFREEZE");
                LpnetManagerServiceWrapper.unFreezeApps(freezePackages);
            } else {
                logMessage("The package list to be unfreezed is null");
            }
        }

        // Any freeze or unfreeze pass that runs while stopPending is set stops the service and
        // clears the flag. This is how WHAT_STOP ends the service after it unfreezes.
        if (stopPending) {
            logMessage("Service Stopping");
            stopPending = false;
            instance.stopSelf();
        }
    }

    /**
     * Returns the wrapper's answer, with one case changed. For the one hard-coded package, audio
     * in use while another package holds audio focus counts as not in use.
     */
    private static boolean isUsingAudio(String s) {
        logMessage("isUsingAudio for package : " + s + "  is : "
                + audioManager.isUsingAudio(s));
        AudioManager mCurrentAudioManager = (AudioManager) instance
                .getSystemService(Context.AUDIO_SERVICE);
        if ("com.viber.voip".equals(s) && audioManager.isUsingAudio(s)
                && !s.equals(mCurrentAudioManager.getCurrentAudioFocusPackageName())) {
            return false;
        } else {
            return audioManager.isUsingAudio(s);
        }
    }

    private static boolean hasSim() {
        TelephonyManager tm = (TelephonyManager) instance.getSystemService(TELEPHONY_SERVICE);

        int simState = tm.getSimState();
        // Example: a ready SIM returns true, while a missing SIM or an unknown state returns
        // false.
        return (simState != TelephonyManager.SIM_STATE_ABSENT
                && simState != TelephonyManager.SIM_STATE_UNKNOWN);
    }

    /**
     * Registers at most once. The non-null processObserver marks registration, and the service is
     * passed as both Context and listener, so it receives the callbacks above.
     */
    public static void registerProcessObserver() {
        logMessage("registerObserverFunc");
        if (null == processObserver) {
            processObserver = new ProcessObserverWrapper(instance, instance);
            processObserver.registerProcessObserver();
        }
    }

    public static void unregisterProcessObserver() {
        logMessage("registerObserverFunc");
        if (null != processObserver) {
            processObserver.unregisterProcessObserver();
        }
        // Set to null even when nothing was registered, so the next registerProcessObserver builds
        // a new wrapper.
        processObserver = null;
    }

    /**
     * Scans the running processes for the pid and returns the name of the last match. With a null
     * context, a null process list or no match it returns the initial empty name.
     */
    static String getProcessNameByPid(int aPid, Context aContext) {
        RunningAppProcessInfo lRaprocess = null;
        String lProcessName = "";

        if (null != aContext) {
            ActivityManager lActivityManger = (ActivityManager) aContext
                    .getSystemService(Context.ACTIVITY_SERVICE);
            List<RunningAppProcessInfo> lProcessList = lActivityManger
                    .getRunningAppProcesses();
            if (null != lProcessList) {
                for (Object lO : lProcessList) {
                    lRaprocess = (RunningAppProcessInfo) lO;
                    try {
                        if (lRaprocess.pid == aPid) {
                            lProcessName = lRaprocess.processName;
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }
        return lProcessName;
    }

    /**
     * Clears quiet temp entries first. It then allows data for the new audio package if it is
     * neither exempt nor selected, or is already temp, and tracks it. Next it handles the package
     * tracked before: if that one is still playing it is polled, otherwise it is restricted again.
     * Example: "a" is tracked and playing, then "b" starts. b is allowed, a poll is scheduled for
     * a, and a stays current.
     */
    static void handleActiveAudio(String aAudioPackage) {
        logMessage("handleBackgroundDataForActiveAudio for Package name "
                + aAudioPackage);
        clearTempWhiteList();
        boolean isTracked = false;
        if ((aAudioPackage != null)
                && ((!(exemptPackages.contains(aAudioPackage)) && !(selectedApps
                .contains(aAudioPackage))) || tempWhiteList.contains(aAudioPackage))) {
            logMessage("handleBackgroundDataForActiveAudio unrestrict black package : "
                    + aAudioPackage);
            isTracked = true;
            // Adding the package to blackList here lets pollAudioUsage and the branch below
            // restrict it again once its audio stops.
            if (!tempWhiteList.contains(aAudioPackage)) {
                tempWhiteList.add(aAudioPackage);
                if (!blackList.contains(aAudioPackage)) {
                    blackList.add(aAudioPackage);
                }
            }
            DataUsageHelper.setRestrictBackground(instance, false, aAudioPackage);
            if (Settings.System.getInt(instance.getContentResolver(),
                    "Opera_Max_State", 0) == 1) {
                operaMaxManager.a(getWhiteListUids());
            }
        }

        if (!"nopack".equals(sCurrentPackage) && sCurrentPackage != "nopack"
                && !sCurrentPackage.equals(aAudioPackage)) {
            logMessage("handleBackgroundDataForActiveAudio now package : "
                    + aAudioPackage + " is over the package " + sCurrentPackage);
            // Still playing, so it keeps its data and is checked again in 120000 ms. If it is
            // quiet and blacklisted, it is restricted again and tracking resets to "nopack".
            if (isUsingAudio(sCurrentPackage)) {
                logMessage("handleBackgroundDataForActiveAudio send poll message for package :"
                        + sCurrentPackage);
                handler.sendEmptyMessageDelayed(
                        WHAT_POLL_AUDIO_USAGE, 2 * 60 * 1000);
            } else if (blackList.contains(sCurrentPackage)) {
                logMessage("handleBackgroundDataForActiveAudio BLOCK black package : "
                        + aAudioPackage);
                DataUsageHelper.setRestrictBackground(instance, true, sCurrentPackage);
                tempWhiteList.remove(sCurrentPackage);
                sCurrentPackage = "nopack";
                if (Settings.System.getInt(instance.getContentResolver(),
                        "Opera_Max_State", 0) == 1) {
                    operaMaxManager.a(getWhiteListUids());
                }
            }
        }
        // The new package becomes current only if nothing is tracked or the current one has gone
        // quiet. In the example, "b" replaces "a" only after a stops.
        if (isTracked && ("nopack".equals(sCurrentPackage) || !isUsingAudio(sCurrentPackage))) {
            sCurrentPackage = aAudioPackage;
        }
    }

    /**
     * Runs from WHAT_POLL_AUDIO_USAGE. If the tracked package is still playing, it schedules
     * itself again. If the package is quiet and blacklisted, it restricts it again and resets
     * tracking. A quiet package that is not blacklisted stays current with no further poll.
     */
    static void pollAudioUsage() {
        logMessage("checkForAudioUseAndPoll  for : " + sCurrentPackage);
        if (isUsingAudio(sCurrentPackage)) {
            logMessage("checkForAudioUseAndPoll  still using audio poll again");
            handler.sendEmptyMessageDelayed(WHAT_POLL_AUDIO_USAGE, 2 * 60 * 1000);
        } else {
            logMessage("checkForAudioUseAndPoll  not using audio change POLICY!!!");
            if (blackList.contains(sCurrentPackage)) {
                DataUsageHelper.setRestrictBackground(instance, true, sCurrentPackage);
                tempWhiteList.remove(sCurrentPackage);
                sCurrentPackage = "nopack";
                if (Settings.System.getInt(instance.getContentResolver(),
                        "Opera_Max_State", 0) == 1) {
                    // Only logged uid by uid before the list is sent.
                    int[] temp = getWhiteListUids();
                    for (int i = 0; i < temp.length; i++) {
                        logMessage("The Whitelist to operamax : " + temp[i]);
                    }
                    operaMaxManager.a(getWhiteListUids());
                }
            }
        }
    }

    /**
     * Collects the quiet, blacklisted temp entries into a separate list first, because removing
     * from tempWhiteList inside its own for-each would throw ConcurrentModificationException. Each
     * collected entry is restricted again, removed, and followed by a fresh uid array to
     * operaMaxManager. Temp entries that are not blacklisted are left alone.
     */
    static void clearTempWhiteList() {
        logMessage("clearTempWhiteList");
        List<String> clearWhiteList = new ArrayList<String>();

        for (String string : tempWhiteList) {
            if (!isUsingAudio(string) && blackList.contains(string)) {
                clearWhiteList.add(string);
            }
        }
        Iterator<String> iter = clearWhiteList.iterator();
        String pack;
        while (iter.hasNext()) {
            pack = iter.next();
            logMessage("handleBackgroundDataForActiveAudio reset RESTRICT bckGround for Package name " + pack);
            DataUsageHelper.setRestrictBackground(instance, true, pack);
            tempWhiteList.remove(pack);
            operaMaxManager.a(getWhiteListUids());
        }
    }

    public void startForegroundNotification() {

        logMessage("startForegroundNoti");

        Intent intent = new Intent(instance, DatausageActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Tapping the notification opens DatausageActivity with CLEAR_TOP, so an existing instance
        // is brought to the top and the activities above it are cleared.
        PendingIntent pending = PendingIntent.getActivity(instance, 0, intent, 0);

        Intent disableButtonIntent = new Intent("com.samsung.android.sm.app.datausage.intent.action.disableButton");
		PendingIntent disableButtonPendingIntent = PendingIntent
                .getBroadcast(instance, 0, disableButtonIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(instance)
                .setSmallIcon(R.drawable.uds_status).setContentTitle(getString(R.string.uds_mode_on))
                .setContentText(getString(R.string.notification_content)).setContentIntent(pending)

                .addAction(0, getString(R.string.option_disable), disableButtonPendingIntent).setOngoing(true);

        // Id 1 with setOngoing keeps the notification in place and the service in the foreground.
        startForeground(1, builder.build());

    }

    /**
     * Arms a one-shot RTC_WAKEUP alarm 300000 ms (five minutes) from now that broadcasts
     * "action_freeze" to the named receiver. The request code and intent are the same on every
     * call, so a new call replaces the earlier alarm, and cancelFreezeAlarm matches it.
     */
    public static void setFreezeAlarm() {
        logMessage("setAlarm");
        if (null != instance) {

            final AlarmManager am = (AlarmManager) instance.getSystemService(Context.ALARM_SERVICE);
            final Intent intent = new Intent("action_freeze");
            intent.setComponent(new ComponentName("com.samsung.android.sm",
                    "com.samsung.android.sm.ui.datausage.LaunchNotifcationReceiver"));
            final PendingIntent pi = PendingIntent.getBroadcast(instance, 0, intent, 0);

            am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()
                    + 300000L, pi);
        }
    }

    /**
     * Builds a PendingIntent equal to the one setFreezeAlarm made (same action, component and
     * request code 0), so AlarmManager.cancel removes that alarm.
     */
    public static void cancelFreezeAlarm() {
        if (null != instance) {
            logMessage("cancelAlarm");
            final Intent intent = new Intent("action_freeze");
            intent.setComponent(new ComponentName("com.samsung.android.sm",
                    "com.samsung.android.sm.ui.datausage.LaunchNotifcationReceiver"));
            final PendingIntent sender = PendingIntent.getBroadcast(instance, 0,
                    intent, 0);
            final AlarmManager am = (AlarmManager) instance.getSystemService(Context.ALARM_SERVICE);
            am.cancel(sender);
        }
    }

    /**
     * Declared static so that it holds no reference to a service instance. It runs on the looper
     * of the HandlerThread created in onCreate, which serializes all the work of the service.
     */
    private final static class FreezeHandler extends Handler {

        public FreezeHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            logMessage("IntentRecieverServicehandleMessage");
            switch (msg.what) {
                case HANDLE_INTENT:
                    handleIntent((Intent) msg.obj);
                    break;
                case WHAT_POLL_AUDIO_USAGE:
                    logMessage("Poll message arrived for packag  :" + sCurrentPackage);
                    // Polls that arrive after tracking has reset to "nopack" are dropped.
                    if (!"nopack".equals(sCurrentPackage)) {
                        pollAudioUsage();
                    }
                    break;
                case WHAT_FREEZE:
                    logMessage("WHAT_FREEZE  " + "screenOffBool:" + screenOff);
                    // Freezes only once startFreeze has set screenOff.
                    if (screenOff) {
                        runFreezeAction(WHAT_FREEZE);
                    }
                    break;
                case WHAT_UNFREEZE:
                    logMessage("Intent recieved to unfreeze");
                    Bundle bundle = msg.getData();
                    if (bundle != null) {
                        String strUnfreezePackageResult = bundle.getString("unfreeze_package");
                        if (strUnfreezePackageResult != null) {
                            logMessage("Unfreeze called and pack name send : "
                                    + strUnfreezePackageResult + " will unfreeze only this pack !!");
                            // Unfreezes just the one package passed in from handleIntent.
                            processFreezeAction(WHAT_UNFREEZE, new String[]{strUnfreezePackageResult});
                        } else {
                            logMessage("No information in the UNFREEZE_PACKAGE string extra of intent recieved in onStartCommand");
                        }

                    } else {
                        logMessage("Unfreeze called and pack name not send . Do nothing ");
                    }
                    break;
                case WHAT_STOP:
                    // nullcheck
                    if (selectedApps != null) {
                        List<String> blackApps = new ArrayList<String>();
                        // Collect the launcher packages outside the selected
                        // and exempt lists so they can be unfrozen.
                        PackageManager pm = instance.getPackageManager();
                        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
                        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                        List<ResolveInfo> resInfoList = pm.queryIntentActivities(
                                mainIntent, 0);
                        for (ResolveInfo resolveInfo : resInfoList) {
                            ActivityInfo activityInfo = resolveInfo.activityInfo;
                            if ((!(selectedApps.contains(activityInfo.packageName)))
                                    && (!(exemptPackages.contains(activityInfo.packageName)))) {
                                logMessage("Going to freeze package:  " + activityInfo.packageName);
                                blackApps.add(activityInfo.packageName);
                            }
                        }
                        // stopPending is set before the call, so processFreezeAction stops the
                        // service once the unfreeze is done. This list skips neither the IME nor
                        // system apps, so it can be wider than what a freeze pass froze.
                        String[] freezePackages = (String[]) blackApps
                                .toArray(new String[blackApps.size()]);
                        stopPending = true;
                        processFreezeAction(WHAT_UNFREEZE, freezePackages);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
