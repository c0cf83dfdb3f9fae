/*
 * Runs ultra data saving mode as a started and bound service. onStartCommand sets up a data-stats
 * client, settings and preference observers, a foreground-process listener, an audio polling loop
 * and a refresh timer, and onDestroy tears them down again. Work that touches the client or
 * background-data restrictions is posted as messages to UDSHandler on a background HandlerThread,
 * so those steps run one at a time in the order posted. Most restriction changes end in
 * MSG_REFRESH_RESTRICTIONS, which sends the uid list from getRestrictedUids to the client. An
 * ongoing notification shows data used and saved in the current cycle, and each session's start,
 * stop and data used are written to preferences and a content provider.
 */
package com.samsung.android.sm.ui.uds;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.opera.max.global.sdk.modes.DataStats;
import com.samsung.android.sm.R;
import com.samsung.android.sm.base.SmContract;
import com.samsung.android.sm.common.CommonUtils;
import com.samsung.android.smcore.ProcessObserverWrapper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;

public class UDSService extends Service {
    private static final String TAG = "UDSService";

    /**
     * Message codes handled by UDSHandler. Codes 18 and 19 are declared at the end of the class,
     * and 18 is also posted by its literal value from the settings observer and from
     * onConfigurationChanged.
     */
    private static final int MSG_CONNECT_CLIENT = 1;
    private static final int MSG_DISCONNECT_CLIENT = 2;
    private static final int MSG_START_VPN = 3;
    private static final int MSG_STOP_VPN = 4;
    private static final int MSG_RESTRICT_PACKAGE = 5;
    private static final int MSG_UNRESTRICT_PACKAGE = 6;
    private static final int MSG_SYNC_RESTRICTIONS = 7;
    private static final int MSG_HANDLE_STOP_DATA = 8;
    private static final int MSG_DISABLE_UDS = 9;
    private static final int MSG_REFRESH_RESTRICTIONS = 16;
    private static final int MSG_UPDATE_DATA_USAGE = 17;

    /**
     * The same id is used for startForeground and for later notify calls, so each update replaces
     * the shown notification instead of adding a new one.
     */
    private static final int ONGOING_NOTIFICATION_ID = 74565;

    /**
     * Static, so isBound answers for the class rather than one instance; set in onBind and
     * onRebind, and cleared in onUnbind and onDestroy.
     */
    private static boolean bound = false;

    /**
     * Guards onStartCommand: once true, further start commands skip all setup until onDestroy
     * resets it to false.
     */
    private static boolean running = false;
    /**
     * Set on the first start command after a stop; nothing in this class clears it.
     */
    static boolean startRequested;

    /**
     * Delay between audio-focus polls in PollingHandler.
     */
    private static final int FULL_DELAY_TIME_MS = 120000; // 2 Minutes
    /**
     * Mode id that connectClient and startVpnClient pass to setModeEnabled.
     */
    private static final String LITE_MODE_VPN_ID = "mobile_savings";

    public interface UsageListener {
        public void onDataSaved(long bytes);
    }

    /**
     * Stored by setUsageListener; stays null until a listener is set.
     */
    UsageListener usageListener = null;

    private AudioManager audioManager;

    /**
     * Null until the first start command. The stop path, requestMobileStatsNotification and the
     * refresh and usage handlers check for null, while the connect, VPN and disable handlers
     * expect it to be set.
     */
    com.opera.max.global.sdk.modes.OperaMaxClient dataStatsClient;

    /**
     * Timer values in milliseconds: the first refresh task runs after 1 s, and then every 30 s at
     * a fixed rate.
     */
    int initialDelay = 1000;

    int pollPeriod = 30000;
    // Handler to switch back to main thread
    final Handler mainHandler = new Handler();
    /**
     * Created in onStartCommand; cancelled and purged in onDestroy, so no queued task outlives the
     * service.
     */
    Timer pollTimer;

    /**
     * Looper of the background HandlerThread; quitSafely in onDestroy ends that thread.
     */
    private Looper serviceLooper;
    UDSHandler udsHandler;

    private com.opera.max.global.sdk.modes.OperaMaxClient.Listener clientListener = new UDSServiceClientListener(this);
    private final com.opera.max.global.sdk.modes.DataUpdateListener statsCallback = new DataStatsListener(this);
    /**
     * updateNotification uses savedStats for the saved figure when it is non-null, and otherwise
     * falls back to the value kept by UdsUtils.
     */
    DataStats mobileStats;
    DataStats savedStats;

    /**
     * Loaded in onStartCommand and reloaded when ALLOWED_APPS_LIST_KEY changes. syncRestrictions
     * and getRestrictedUids read it, so it must be loaded before MSG_SYNC_RESTRICTIONS is posted.
     */
    private List<String> allowedApps;

    /**
     * Handles the local handleScreenOff and handleScreenOn actions registered in onCreate.
     */
    private BroadcastReceiver localReceiver = new ScreenStateReceiver(this);
    private IBinder binder;

    /**
     * Handles system screen on and off broadcasts; registered in onCreate and unregistered in
     * onDestroy.
     */
    private UDSReceiver screenReceiver;

    /**
     * Returned from onBind so clients in the same process get the service object and can call
     * requestUsageUpdate or setUsageListener directly.
     */
    public final class LocalBinder extends Binder {
        public UDSService getService() {
            return UDSService.this;
        }
    }

    /**
     * Turns changes to three system settings into handler messages or a notification rebuild. Its
     * Handler is created on the constructing thread, so onChange runs on that thread.
     */
    private final class SettingsObserver extends ContentObserver {
        private final Uri udsStateUri = Settings.System.getUriFor("udsState");
        private final Uri operaMaxStateUri = Settings.System.getUriFor("Opera_Max_State");
        private final Uri buttonShapeUri = Settings.System.getUriFor("show_button_background");


        /**
         * Makes register and unregister idempotent: a second register only logs, and unregister
         * without a prior register does nothing.
         */
        private boolean registered = false;

        public SettingsObserver() {
            super(new Handler());
        }

        public void register() {
            if (registered) {
                Log.i(TAG, "Settings Observer is already registered");
            } else {
                getContentResolver().registerContentObserver(udsStateUri, false, this);

                getContentResolver().registerContentObserver(operaMaxStateUri, false, this);

                getContentResolver().registerContentObserver(buttonShapeUri, false, this);

                registered = true;
            }
        }

        public void unregister() {
            if (!registered) {
                Log.i(TAG, "Settings Observer is not registered, no need to unregister");
            } else {
                // One unregister call removes this observer from all three URIs it was registered
                // for.
                getContentResolver().unregisterContentObserver(this);
                registered = false;
            }
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            // Only the change to disabled acts here; turning UDS on posts nothing.
            if (uri.equals(udsStateUri)) {
                Log.d(TAG, "UDS state changed");
                if (!UdsUtils.isUdsEnabled(UDSService.this)) {
                    Log.d(TAG, "UDS is disabled!");
                    udsHandler.obtainMessage(MSG_DISABLE_UDS).sendToTarget();
                }
            } else if (uri.equals(operaMaxStateUri)) {
                if (UdsUtils.isDataCompressionEnabled(UDSService.this)) {
                    Log.d(TAG, "Data compression is enabled!");
                    udsHandler.obtainMessage(MSG_START_VPN).sendToTarget();
                } else {
                    Log.d(TAG, "Data compression is disabled!");
                    udsHandler.obtainMessage(MSG_STOP_VPN).sendToTarget();
                }
            } else if (uri.equals(buttonShapeUri)) {
                Log.d(TAG, "Button Shape Database Changed");
                // The views are recreated because the greyed-out button background is only ever
                // set, never reset. Clearing notificationShown sends the next update through
                // startForeground instead of the text-change check, so the new views are shown
                // even when the texts are the same.
                notificationShown = false;
                collapsedView = new RemoteViews(getPackageName(), R.layout.uds_noti_collasped);
                expandedView = new RemoteViews(getPackageName(), R.layout.uds_noti_expanded);
                // 18 is MSG_UPDATE_NOTIFICATION.
                udsHandler.obtainMessage(18).sendToTarget();
            }
        }
    }

    /**
     * Built with the no-argument Handler constructor in onStartCommand, so polls run on the main
     * thread. While music or FM plays, it lifts the background restriction of the package holding
     * audio focus, and it restores that restriction once playback stops.
     */
    private final class PollingHandler extends Handler {

        /**
         * The one package whose restriction was lifted by polling; getRestrictedUids also reads
         * it.
         */
        private String lastRestrictedPackage = null;
        private boolean polling = false;

        /**
         * Queues the first poll at once, and each poll reschedules itself. A call made while
         * already polling only logs, and still queues a poll message.
         */
        public void startPolling() {
            if (polling) {
                Log.d(TAG, "Already polling cannot start new instance.");
            }
            Message message = this.obtainMessage(0x1111);
            message.sendToTarget();
            polling = true;
        }

        public void stopPolling() {
            if (!polling) {
                Log.d(TAG, "Polling is either not started or is already stopped, nothing to do now.");
            }
            // Removing the pending 0x1111 messages breaks the self-rescheduling chain.
            this.removeMessages(0x1111);
            polling = false;
        }

        public String getLastRestrictedPackage() {
            return lastRestrictedPackage;
        }

        @Override
        public void handleMessage(Message msg) {
            if (0x1111 == msg.what) {
                // Example: music plays and app P holds audio focus and requests INTERNET, so P is
                // unrestricted and remembered. On a later poll with nothing playing, P is
                // restricted again and forgotten.
                if (isMusicOrFmActive()) {
                    String currentFocusPackage = new com.samsung.android.smcore.SamsungAudioManagerWrapper(UDSService.this)
                            .getCurrentAudioFocusPackageName(UDSService.this);

                    // Packages that don't request INTERNET, and names the package manager can't
                    // find, are left alone and not remembered.
                    if (hasInternetPermission(currentFocusPackage)) {
                        Bundle data = new Bundle();
                        data.putString("PACKAGE_TO_REMOVE_RESTRICTION", currentFocusPackage);
                        Message message = udsHandler.obtainMessage(MSG_UNRESTRICT_PACKAGE);
                        message.setData(data);
                        message.sendToTarget();
                        lastRestrictedPackage = currentFocusPackage;
                    }
                } else if (lastRestrictedPackage != null) {
                    Bundle data = new Bundle();
                    data.putString("PACKAGE_TO_APPLY_RESTRICTION", lastRestrictedPackage);
                    Message message = udsHandler.obtainMessage(MSG_RESTRICT_PACKAGE);
                    message.setData(data);
                    message.sendToTarget();
                    lastRestrictedPackage = null;
                }
                // Rescheduled on every poll whatever the branch, so polling goes on until
                // stopPolling removes the message.
                sendEmptyMessageDelayed(0x1111, UDSService.FULL_DELAY_TIME_MS);
            }
        }
    }

    private PollingHandler pollingHandler;

    /**
     * Watches the ULTRA_DATA_USAGE preferences; only a change to ALLOWED_APPS_LIST_KEY causes
     * work.
     */
    private final class PreferenceObserver implements SharedPreferences.OnSharedPreferenceChangeListener {
        private SharedPreferences prefs;
        private boolean registered = false;

        public void register() {
            if (registered) {
                Log.i(TAG, "Preference Observer is already registered");
            } else {
                // The prefs object is kept so that unregister removes the listener from the same
                // instance it was registered on.
                prefs = UDSService.this.getSharedPreferences("ULTRA_DATA_USAGE", Context.MODE_PRIVATE);
                prefs.registerOnSharedPreferenceChangeListener(this);
                registered = true;
            }
        }

        public void unregister() {
            if (!registered) {
                Log.i(TAG, "Preference Observer is not registered, no need to unregister");
            } else {
                prefs.unregisterOnSharedPreferenceChangeListener(this);
                registered = false;
            }
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
            if (key.equals("ALLOWED_APPS_LIST_KEY")) {
                // The list is reloaded before the messages are posted, so the handler's sync and
                // refresh read the new list. Sync is handled before refresh because the handler
                // processes messages in order.
                allowedApps = UdsUtils.getAllowedApps(UDSService.this);

                udsHandler.obtainMessage(MSG_SYNC_RESTRICTIONS).sendToTarget();
                udsHandler.obtainMessage(MSG_REFRESH_RESTRICTIONS).sendToTarget();
            }
        }
    }

    /**
     * Sends foreground-activity changes to the handler; the other process callbacks are ignored.
     */
    class ForegroundProcessListener implements ProcessObserverWrapper.ProcessObserverListener {

        private boolean registered = false;

        @Override
        public void onForegroundActivitiesChanged(int pid, int uid, boolean foregroundActivities) {
            // The pid travels in arg1 to unfreezeForegroundProcess. The refresh that follows lets
            // getRestrictedUids pick up the new foreground uid.
            Message msg = udsHandler.obtainMessage(MSG_UNFREEZE_FOREGROUND_PROCESS);
            msg.arg1 = pid;
            udsHandler.sendMessage(msg);
            udsHandler.obtainMessage(MSG_REFRESH_RESTRICTIONS).sendToTarget();
        }

        @Override
        public void onProcessStateChanged(int pid, int uid, int procState) {
        }

        @Override
        public void onProcessDied(int pid, int uid) {
        }

        public void register() {
            if (registered) {
                Log.d(TAG, "Fore ground process change listener is already registered");
            } else {
                // processObserver is static, so an existing wrapper is reused instead of a second
                // one being created and registered.
                if (processObserver == null) {
                    processObserver = new ProcessObserverWrapper(UDSService.this, this);
                    processObserver.registerProcessObserver();
                }
                registered = true;
            }
        }

        public void unregister() {
            if (!registered) {
                Log.d(TAG, "Fore ground process change listener is either already unregistered or is not registered at all");
            } else {
                if (processObserver != null) {
                    processObserver.unregisterProcessObserver();
                }
                // Cleared even when it was already null, so a later register creates and registers
                // a fresh wrapper.
                processObserver = null;
                registered = false;
            }
        }
    }

    private SettingsObserver settingsObserver;
    private PreferenceObserver preferenceObserver;
    private ForegroundProcessListener processListener;
    private static ProcessObserverWrapper processObserver;

    /**
     * Requests stats from the current cycle start with an open end of Long.MAX_VALUE, delivered to
     * statsCallback; does nothing before the client exists.
     */
    final void requestMobileStatsNotification() {
        if (dataStatsClient != null) {
            Log.d(TAG, "requestDataStatsNotificationMobile() called");
            long cycleStartMillis = DataUsageUtils.getCycleStart(this).getTimeInMillis();
            dataStatsClient.requestStats(cycleStartMillis, Long.MAX_VALUE, 1, statsCallback);
        }
    }

    private void cancelMobileStatsNotification() {
        Log.d(TAG, "cancelDataStatsNotificationMobile() called");
        dataStatsClient.registerStatsListener(statsCallback);
    }

    /**
     * Runs once per instance. It starts the background handler thread and registers both screen
     * receivers, and the rest of the setup waits for onStartCommand.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        // Background priority keeps client and restriction work off the main thread at a low
        // scheduling priority.
        HandlerThread thread = new HandlerThread(TAG, Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();
        serviceLooper = thread.getLooper();
        udsHandler = new UDSHandler(serviceLooper);
        binder = new LocalBinder();

        screenReceiver = new UDSReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        registerReceiver(screenReceiver, filter);

        IntentFilter localFilter = new IntentFilter();
        localFilter.addAction("handleScreenOff");
        localFilter.addAction("handleScreenOn");
        LocalBroadcastManager.getInstance(this).registerReceiver(localReceiver, localFilter);
    }

    @Override
    public IBinder onBind(Intent intent) {
        bound = true;
        return binder;
    }

    @Override
    public void onRebind(Intent intent) {
        bound = true;
        super.onRebind(intent);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        bound = false;
        // Returning true makes the system call onRebind instead of onBind when a client binds
        // again later.
        return true;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Only the first start command after creation or after onDestroy does the setup;
        // START_STICKY is returned either way.
        if (running) {
            Log.d(TAG, "UDS Service already Running!");
        } else {
            Log.d(TAG, "UDS Service Started with startID : " + startId);

            startRequested = true;
            // stopSelf only asks for a stop. The setup below still runs, and onDestroy tears it
            // down later.
            if (!UdsUtils.isUdsEnabled(this)) {
                Log.d(TAG, "[StopService] UDS is not enabled, this service is not required!");
                stopSelf();
            }

            UdsUtils.cancelUdsNotifications(this);

            dataStatsClient = com.opera.max.global.sdk.modes.OperaMaxClient.getInstance(getApplicationContext());
            dataStatsClient.addListener(clientListener);

            // The connection is made on the handler thread; on this first pass connectClient only
            // binds.
            udsHandler.obtainMessage(MSG_CONNECT_CLIENT).sendToTarget();

            running = true;

            collapsedLiteView = new RemoteViews(getPackageName(), R.layout.uds_noti_collasped_lite);

            collapsedView = new RemoteViews(getPackageName(), R.layout.uds_noti_collasped);

            // Initialize Expanded Layout
            expandedView = new RemoteViews(getPackageName(), R.layout.uds_noti_expanded);

            pollTimer = new Timer();
            Log.d(TAG, "Timer Start");
            pollTimer.scheduleAtFixedRate(new RefreshTimerTask(this), initialDelay, pollPeriod);

            audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);

            settingsObserver = new SettingsObserver();
            settingsObserver.register();

            preferenceObserver = new PreferenceObserver();
            preferenceObserver.register();

            // Created here on the main thread, so audio checks and polling messages run on the
            // main looper.
            pollingHandler = new PollingHandler();
            pollingHandler.startPolling();

            processListener = new ForegroundProcessListener();
            processListener.register();

            // Records the start time and usage only when no session is already stored.
            saveStartData();

            allowedApps = UdsUtils.getAllowedApps(this);
            // allowedApps is loaded on the line above, which meets syncRestrictions' need for a
            // non-null list.
            udsHandler.obtainMessage(MSG_SYNC_RESTRICTIONS).sendToTarget();
        }

        return Service.START_STICKY;
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "UDS Service Stopped!");

        // Queued before the looper quits at the end of this method; quitSafely still delivers
        // messages already queued, so this and the disconnect below run first.
        udsHandler.obtainMessage(MSG_HANDLE_STOP_DATA).sendToTarget();

        Toast.makeText(this, R.string.uds_mode_off, Toast.LENGTH_SHORT).show();
        // Disable Compressed Upload
        UdsUtils.disableCompressedUploadActivity(this);

        // Queued behind MSG_HANDLE_STOP_DATA, so background data is allowed again before the
        // client disconnects.
        if (dataStatsClient != null) {
            udsHandler.obtainMessage(MSG_DISCONNECT_CLIENT).sendToTarget();
            cancelMobileStatsNotification();
            dataStatsClient.removeListener(clientListener);
        }

        if (pollTimer != null) {
            Log.d(TAG, "Timer Stop");
            pollTimer.cancel();
            pollTimer.purge();
        }

        settingsObserver.unregister();
        preferenceObserver.unregister();
        pollingHandler.stopPolling();
        processListener.unregister();

        unregisterReceiver(screenReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(localReceiver);

        // Records the session while the stored start time is still set; saveStopData2 then resets
        // it to 0.
        saveStopData2();

        UdsUtils.sendUnfreezeBroadcast(this);

        // The static flags are reset so that a later instance starts setup again and its first
        // notification goes through startForeground.
        running = false;
        bound = false;
        notificationShown = false;

        serviceLooper.quitSafely();

        super.onDestroy();
    }

    public static boolean isRunning() {
        return running;
    }

    public static boolean isBound() {
        return bound;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.d(TAG, "onConfigurationChanged called");
        // Forces the next update to post again through startForeground even if the used and saved
        // texts are unchanged.
        notificationShown = false;
        udsHandler.obtainMessage(18).sendToTarget();
    }

    /**
     * The FM state comes back as a Boolean; Boolean.TRUE.equals treats null as not active.
     */
    private boolean isMusicOrFmActive() {
        return audioManager.isMusicActive()
                || Boolean.TRUE.equals(com.samsung.android.sm.base.sysinfo.ActionResolver.isFmActive(this));
    }

    /**
     * Returns true only if the package requests INTERNET. Packages the package manager can't find,
     * and packages with no requested permissions, give false.
     */
    private boolean hasInternetPermission(String packageName) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo info = pm.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions != null) {
                String[] permissions = info.requestedPermissions;
                for (String permission : permissions) {
                    if (TextUtils.equals(permission, "android.permission.INTERNET")) {
                        return true;
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "Cannot find Package Name to check internet permissions : " + packageName);
            e.printStackTrace();
        }

        return false;
    }

    // Build notification ultra data saving settings.
    private RemoteViews collapsedLiteView, collapsedView, expandedView;
    /**
     * Static, so the last shown texts outlive a single instance. The first show sets them before
     * any comparison uses them.
     */
    private static String lastUsedText, lastSavedText;
    private String usedText, savedText;
    /**
     * False means the next updateNotification must call startForeground. It is cleared by
     * onDestroy, by configuration changes and by button-shape changes.
     */
    private static boolean notificationShown = false;

    /**
     * The used figure runs from the cycle start to now. The first call after a reset goes through
     * startForeground, and later calls notify only when the used or saved text differs from the
     * last one shown.
     */
    private synchronized void updateNotification() {
        Intent intent = new Intent(this, UDSActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent
                .getActivity(this, 0, intent, 0);

        Intent intent_settingsButton = new Intent(
                "com.samsung.android.sm.app.uds.intent.action_notification_disableButton_clicked");

        // FLAG_UPDATE_CURRENT reuses one broadcast PendingIntent for the disable button on every
        // rebuild.
        PendingIntent pendingIntent_settingsButton = PendingIntent
                .getBroadcast(this, 0, intent_settingsButton,
                        PendingIntent.FLAG_UPDATE_CURRENT);

        long usageDataAfterStart = UdsUtils.getDataUsedWithUds(this, DataUsageUtils.getCycleStart(this)
                .getTimeInMillis(), System.currentTimeMillis());

        // A negative usage value is clamped to 0, which also selects the collapsed big view below.
        if (usageDataAfterStart < 0) {
            usageDataAfterStart = 0;
        }

        usedText = Formatter.formatFileSize(this, usageDataAfterStart);

        if (savedStats != null) {
            savedText = Formatter.formatFileSize(this, savedStats.getSaved());
        } else {
            savedText = Formatter.formatFileSize(this,
                    UdsUtils.getDataSavedByCompression(this));
        }

        expandedView.setTextViewText(R.id.used_noti, usedText);
        expandedView.setTextViewText(R.id.saved_noti, savedText);
        expandedView.setOnClickPendingIntent(R.id.disabled, pendingIntent_settingsButton);
        collapsedView.setOnClickPendingIntent(R.id.disabled, pendingIntent_settingsButton);

        // The background is only ever set here. Turning the setting off depends on the settings
        // observer recreating the views.
        if (CommonUtils.isShowButtonBackground(this)) {
            expandedView.setInt(R.id.disabled, "setBackgroundResource", R.color.greyed_out);
            collapsedView.setInt(R.id.disabled, "setBackgroundResource", R.color.greyed_out);
        }

        Log.d(TAG, "moveToForeground used : " + usedText + " ,saved: "
                + savedText);

        android.support.v4.app.NotificationCompat.Builder mBuilder = new android.support.v4.app.NotificationCompat.Builder(this);
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(
                Context.NOTIFICATION_SERVICE);

        // The compact content is always the lite layout; only the big content view changes with
        // usage.
        mBuilder.setContent(collapsedLiteView)
                .setSmallIcon(R.drawable.uds_status)
                .setContentIntent(pendingIntent)
                .setOngoing(true);

        Notification notification = mBuilder.build();

        // Example: 0 bytes used gives collapsedView, which carries only the disable-button intent,
        // while any positive usage gives expandedView with both texts.
        if (usageDataAfterStart <= 0) {
            notification.bigContentView = collapsedView;
        } else {
            notification.bigContentView = expandedView;
        }

        if (!notificationShown) {
            lastUsedText = usedText;
            lastSavedText = savedText;
            startForeground(ONGOING_NOTIFICATION_ID, notification);
            notificationShown = true;
        } else if (!lastUsedText.equals(usedText) || !lastSavedText.equals(savedText)) {
            lastUsedText = usedText;
            lastSavedText = savedText;
            mNotificationManager.notify(ONGOING_NOTIFICATION_ID, notification);
        }
    }

    /**
     * A stored start time of 0 means no session is open. The first turn-on records the current
     * time and the total usage, and a restart inside an open session keeps the original values.
     */
    private void saveStartData() {
        Long mUDSServiceStartTime = UdsUtils.getUdsServiceStartTime(this);

        // Save data only if not a second turn on
        if (mUDSServiceStartTime == 0) {
            mUDSServiceStartTime = System.currentTimeMillis();
            Long mDataSaved = DataUsageUtils.getTotalUsage(this);

            UdsUtils.setUdsServiceStartTime(this, mUDSServiceStartTime);
            UdsUtils.setDataUsedBeforeUds(this, mDataSaved);

            Log.d(TAG, "Saving UDS Service Start Data - Start time=" + mUDSServiceStartTime + " Data Saved Before=" +
                    mDataSaved);
        }
    }

    /**
     * When stopping the service write the data out to the uds provider db
     */
    private void saveStopData2() {
        Long mUDSServiceStartTime = UdsUtils.getUdsServiceStartTime(this);
        Long mUDSServiceStopTime = System.currentTimeMillis();

        Long mDataUsedBeforeStartingUDS = UdsUtils.getDataUsedBeforeUds(this);
        Long mDataUsedWhenStoppingUDS = DataUsageUtils
                .getTotalUsage(this);

        // Example: 500 MB total at start and 520 MB at stop gives 20 MB; a negative difference is
        // clamped to 0 below.
        Long mDataUsedWhileUDSEnabled = mDataUsedWhenStoppingUDS
                - mDataUsedBeforeStartingUDS;

        Log.d(TAG, "[saveStopData()] mDataUsedBeforeStartingUDS " + mDataUsedBeforeStartingUDS);
        Log.d(TAG, "[saveStopData()] mDataUsedWhenStoppingUDS " + mDataUsedWhenStoppingUDS);
        Log.d(TAG, "[saveStopData()] mDataUsedWhileUDSEnabled " + mDataUsedWhileUDSEnabled);
        Log.d(TAG, "[saveStopData()] mUDSServiceStopTime " + mUDSServiceStopTime);

        if (mDataUsedWhileUDSEnabled < 0) {
            mDataUsedWhileUDSEnabled = 0L;
        }

        ContentValues values = new ContentValues();

        values.put("start_time", mUDSServiceStartTime);
        values.put("end_time", mUDSServiceStopTime);
        values.put("bg_data_consumed", mDataUsedWhileUDSEnabled);

        // Writes one row per session to the provider.
        getContentResolver().insert(SmContract.UltraDataSavingsPackage.CONTENT_URI, values);

        // Resetting to 0 lets the next saveStartData open a new session.
        UdsUtils.setUdsServiceStartTime(this, 0l);

        Log.d(TAG, "Saving UDS Service Stop Data - Start time=" + mUDSServiceStartTime + " Stop time=" +
                mUDSServiceStopTime + " Data Saved Before=" + mDataUsedBeforeStartingUDS +
                " Data Used when stopping=" + mDataUsedWhenStoppingUDS + "Data Consumed with UDS Turned On=" +
                mDataUsedWhileUDSEnabled);
    }

    /**
     * Collects the uids of whitelisted system packages, allowed apps, the foreground app and the
     * audio package unrestricted by polling, and sends them to the client through setUids. Lookups
     * that return -1 are skipped, and duplicates are not removed, so a uid can appear more than
     * once.
     */
    final int[] getRestrictedUids() {
        ArrayList<Integer> uids = new ArrayList<>();
        for (String packageName : SystemAppWhitelist.WHITELIST) {
            int uid = UdsUtils.getUidForPackage(this, packageName);
            if (uid != -1) {
                uids.add(uid);
            }
        }
        if (allowedApps != null) {
            for (String packageName : allowedApps) {
                int uid = UdsUtils.getUidForPackage(this, packageName);
                if (uid != -1) {
                    uids.add(uid);
                }
            }
        }
        int foregroundUid = UdsUtils.getForegroundPackageUid(this);
        if (foregroundUid != -1) {
            uids.add(foregroundUid);
        }
        // Also exempt the audio package whose restriction was lifted by the polling handler.
        String lastRestrictedPackage = pollingHandler.getLastRestrictedPackage();
        if (lastRestrictedPackage != null) {
            int uid = UdsUtils.getUidForPackage(this, lastRestrictedPackage);
            if (uid != -1) {
                uids.add(uid);
            }
        }

        // Copied by hand into an int array, which is the type setUids receives here.
        int[] arrayOfUids = new int[uids.size()];
        for (int i = 0; i < uids.size(); i++) {
            arrayOfUids[i] = uids.get(i);
        }
        return arrayOfUids;
    }

    /**
     * Runs on the background looper from onCreate. Messages are handled one at a time in the order
     * posted, so a refresh posted by a handler method runs after any messages already in the
     * queue.
     */
    final class UDSHandler extends Handler {
        public UDSHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case MSG_CONNECT_CLIENT:
                    connectClient();
                    break;

                case MSG_DISCONNECT_CLIENT:
                    disconnectClient();
                    break;

                case MSG_START_VPN:
                    startVpnClient();
                    break;

                case MSG_STOP_VPN:
                    stopVpnClient();
                    break;

                case MSG_RESTRICT_PACKAGE:
                    Bundle data = msg.getData();
                    restrictPackage(data.getString("PACKAGE_TO_APPLY_RESTRICTION"));
                    break;

                case MSG_UNRESTRICT_PACKAGE:
                    data = msg.getData();
                    unrestrictPackage(data.getString("PACKAGE_TO_REMOVE_RESTRICTION"));
                    break;

                case MSG_SYNC_RESTRICTIONS:
                    syncRestrictions();
                    break;

                case MSG_HANDLE_STOP_DATA:
                    handleStopData();
                    break;

                case MSG_DISABLE_UDS:
                    disableUds();
                    break;

                case MSG_UNFREEZE_FOREGROUND_PROCESS:
                    unfreezeForegroundProcess(msg.arg1);
                    break;

                case MSG_REFRESH_RESTRICTIONS:
                    refreshRestrictions();
                    break;

                case MSG_UPDATE_DATA_USAGE:
                    updateDataUsage();
                    break;

                case MSG_UPDATE_NOTIFICATION:
                    updateNotification();
                    break;
            }
        }

        /**
         * When not yet bound it only calls bindAny. Resuming modes and loading stats happen only
         * on a call made while the client is already bound.
         */
        private void connectClient() {
            if (!dataStatsClient.isBound()) {
                Log.d(TAG, "proceeding with client connection : "
                        + dataStatsClient.bindAny());
            } else {
                if (UdsUtils.isDataCompressionEnabled(UDSService.this)) {
                    dataStatsClient.release();
                    dataStatsClient.setModeEnabled(LITE_MODE_VPN_ID, true); // "mobile_savings"
                    dataStatsClient.resumeModes();
                }

                Calendar cycleCalendar = DataUsageUtils.getCycleStart(UDSService.this);
                // The second argument is the time elapsed since the cycle start, not an end time;
                // for example, a cycle that started 10 days ago gives 864,000,000 ms.
                dataStatsClient.loadStats(cycleCalendar.getTimeInMillis(),
                        System.currentTimeMillis()
                                - cycleCalendar.getTimeInMillis(),
                        1);
            }
        }

        private void disconnectClient() {
            if (dataStatsClient.isBound()) {
                // Active modes are flushed before the client disconnects.
                if (dataStatsClient.isModeActive()) {
                    dataStatsClient.flushModes();
                }

                dataStatsClient.disconnect();
            }
        }

        private void startVpnClient() {
            // Binding is requested but not awaited; the mode is enabled whatever bindAny returns.
            if (!dataStatsClient.isBound()) {
                Log.d(TAG, "proceeding with client connection before connecting VPN : "
                        + dataStatsClient.bindAny());
            }

            dataStatsClient.setModeEnabled(LITE_MODE_VPN_ID, true); // "mobile_savings"
            if (!dataStatsClient.isModeActive()) {
                dataStatsClient.resumeModes();
            }
        }

        private void stopVpnClient() {
            if (dataStatsClient.isBound() && dataStatsClient.isModeActive()) {
                dataStatsClient.stopModes();
                dataStatsClient.flushModes();
            }
        }

        /**
         * Both restrict and unrestrict change one package's background restriction and then queue
         * a refresh, so the client's uid list follows the change.
         */
        private void restrictPackage(String packageName) {
            DataUsageUtils.setBackgroundRestriction(UDSService.this, packageName, true);
            udsHandler.obtainMessage(MSG_REFRESH_RESTRICTIONS).sendToTarget();
        }

        private void unrestrictPackage(String packageName) {
            DataUsageUtils.setBackgroundRestriction(UDSService.this, packageName, false);
            udsHandler.obtainMessage(MSG_REFRESH_RESTRICTIONS).sendToTarget();
        }

        /**
         * Launcher packages in allowedApps or the system whitelist get background data allowed,
         * and every other launcher package is restricted. Each sync sets all of them again, so
         * removing an app from the allowed list restricts it again.
         */
        private void syncRestrictions() {
            List<String> launchers = UdsUtils.getLauncherPackages(UDSService.this);

            for (String launcher : launchers) {
                if (allowedApps.contains(launcher) || SystemAppWhitelist.WHITELIST.contains(launcher)) {
                    DataUsageUtils.setBackgroundRestriction(UDSService.this, launcher, false);
                } else {
                    DataUsageUtils.setBackgroundRestriction(UDSService.this, launcher, true);
                }
            }

            udsHandler.obtainMessage(MSG_REFRESH_RESTRICTIONS).sendToTarget();
        }

        private void handleStopData() {
            // Lifts background restrictions for all apps when the session ends.
            DataUsageUtils.allowAllBackground(UDSService.this);
            udsHandler.obtainMessage(MSG_REFRESH_RESTRICTIONS).sendToTarget();
        }

        /**
         * Runs when the UDS setting turns off. Any exception from the client is caught and logged,
         * so stopSelf still runs.
         */
        private void disableUds() {
            try {
                udsHandler.obtainMessage(MSG_HANDLE_STOP_DATA).sendToTarget();
                dataStatsClient.stopModes();
                if (dataStatsClient.isBound()) {
                    dataStatsClient.flushModes();
                    dataStatsClient.disconnect();
                }
            } catch (Exception e) {
                Log.e(TAG, "handleDisableUDS exception " + e.getMessage());
            }
            stopSelf();
        }

        private void refreshRestrictions() {
            // The null and bind checks turn a refresh into a no-op before the connection is made
            // or after it is dropped.
            if (dataStatsClient != null && dataStatsClient.isBound()) {
                dataStatsClient.setUids(getRestrictedUids());
            }
        }

        private void updateDataUsage() {
            if (dataStatsClient != null && dataStatsClient.isBound()) {
                Calendar cycleCalendar = DataUsageUtils.getCycleStart(UDSService.this);

                dataStatsClient.loadStats(cycleCalendar.getTimeInMillis(),
                        System.currentTimeMillis()
                                - cycleCalendar.getTimeInMillis(),
                        1);
            }
        }

        private void unfreezeForegroundProcess(int pid) {
            // The pid is resolved to a process name, which is then passed on as the package to
            // unfreeze.
            String packageName = UdsUtils.getProcessName(pid, UDSService.this);
            android.util.secutil.Log.secD(TAG, "handleUnfreezeForegroundProcess: " + packageName);
            UdsUtils.sendUnfreezeForPackage(UDSService.this, packageName);
        }
    }

    /**
     * For bound clients: the stats load runs on the handler thread, and only if the client is
     * bound.
     */
    public void requestUsageUpdate() {
        udsHandler.obtainMessage(MSG_UPDATE_DATA_USAGE).sendToTarget();
    }

    public void setUsageListener(UsageListener listener) {
        usageListener = listener;
    }

    /**
     * Same message-code set as the constants at the top of the class; 18 is also posted by its
     * literal value.
     */
    private static final int MSG_UPDATE_NOTIFICATION = 18;

    private static final int MSG_UNFREEZE_FOREGROUND_PROCESS = 19;
}
