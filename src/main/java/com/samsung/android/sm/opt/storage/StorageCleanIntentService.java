/*
 * Runs two storage jobs on a private worker thread: deleting leftover files of a named package,
 * and a periodic junk scan and clean driven by a remote cleaner service. Every start command
 * becomes a connecting message on ServiceHandler. While cmConnecting or dbUpdating is set, the
 * handler re-posts that message every 500 ms for up to 20 retries, then handleIntent chooses the
 * task type, binds the service and runs or requeues the task. A ready message carrying the binder
 * sets cleaner and may start a database update, depending on elapsed time and Wi-Fi state. Scan
 * results accumulate in junkEntries and junkSize for cleanJunkFiles, and startId keeps periodic
 * cleans from overlapping.
 */
package com.samsung.android.sm.opt.storage;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.secutil.Log;

import com.lorvono.ipc.ICleaner;
import com.lorvono.ipc.IResidualCallback;
import com.lorvono.ipc.Listener;
import com.lorvono.ipc.ProgressCallback;
import com.lorvono.ipc.SystemCacheCallback;
import com.samsung.android.sm.base.SmApplication;
import com.samsung.android.sm.base.SmPreferences;
import com.samsung.android.sm.base.SmartManagerUtils;
import com.samsung.android.sm.opt.storage.media.JunkFileCleaner;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

public class StorageCleanIntentService extends Service {
    static final String TAG = StorageCleanIntentService.class.getSimpleName();

    private final static String ACTION_CLEAN_RESIDUAL = "com.samsung.android.sm.ACTION_CLEAN_RESIDUAL";
    private static final String ACTION_PERIODIC_CLEAN_JUNK = "com.samsung.android.sm.ACTION_PERIODIC_CLEAN_JUNK";
    private final static int MSG_CM_SERVICE_READY = 8196;
    private final static int MSG_CONNECTING_CM_SERVICE = 8195;
    private final static int MSG_TRIGGER_CLEAN = 8198;
    private static final int MSG_UPDATE_CM_DB = 8197;
    private static final int TASK_TYPE_CM_APP_CLEAN_RESIDUAL = 4100;
    private static final int TASK_TYPE_PERIODIC_CLEAN = 4099;
    /**
     * 1209600000 ms is 14 days; this is the minimum gap between update checks.
     */
    private static final long UPDATE_CHECK_THRESHOLD_TIME = 1209600000;
    /**
     * 2592000000 ms is 30 days. The value exceeds Integer.MAX_VALUE (2147483647), so it needs the
     * L suffix to compile as a long literal.
     */
    private static final long LAST_UPDATE_SUCCESS_THRESHOLD_TIME = 2592000000L;

    Context context;
    /**
     * Null until a ready message is handled; every task path checks it before making remote calls.
     */
    ICleaner cleaner;
    volatile ServiceHandler handler;
    /**
     * Together with dbUpdating, this flag makes queued start messages wait in the handler's retry
     * loop instead of running a task. unbindCmService clears both.
     */
    boolean cmConnecting;
    boolean dbUpdating;

    /**
     * Cleared and zeroed by startJunkScan for each new scan, then read and emptied by
     * cleanJunkFiles. cleanJunkFiles removes every entry it deletes successfully.
     */
    ArrayList<JunkItem2> junkEntries = new ArrayList<>();
    long junkSize = 0;
    /**
     * startJunkScan resets this to 0, and cleanJunkFiles does nothing unless its argument equals
     * this value.
     */
    int cleanStartId = 0;

    /** Start id of the running periodic clean, or -1 if none is running. */
    private int startId = -1;
    private boolean testerMode = false;
    private String packageName;
    private int taskType;
    private ServiceConnection cmConnection;
    private volatile Looper workerLooper;
    /**
     * These callbacks are created once per service instance and handed to the cleaner by
     * startJunkScan, so every scan in this instance reuses the same objects.
     */
    private final SystemCacheCallback.Stub residualCallback = new ResidualCallback(this);
    private final ProgressCallback.stub scanCallback = new ScanListener(this);
    private final IResidualCallback.Stub progressCallback = new com.samsung.android.sm.opt.storage.ProgressCallback(this);
    private final Listener.Proxy updateCallback = new UpdateCallback(this);

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;

        // A dedicated looper thread runs all task work off the main thread, one message at a time,
        // in arrival order.
        HandlerThread thread = new HandlerThread("IntentService[" + StorageCleanIntentService.class.getSimpleName() + "]");
        thread.start();

        workerLooper = thread.getLooper();
        handler = new ServiceHandler(workerLooper);

        // Read once at creation. It only decides whether cleanJunkFiles broadcasts its result.
        final SharedPreferences testerMode = context.getSharedPreferences("testermode", 0);
        if(testerMode != null)
        {
            this.testerMode = testerMode.getBoolean("sm_is_tester_mode", false);
        }

        Log.secI(TAG, "isTesterMode : " + this.testerMode);
    }

    @Override
    public void onStart(final Intent intent, final int startId) {
        // Each start is wrapped as a connecting message. arg2 is its retry counter, starting at 0,
        // and the intent travels in obj until handleIntent runs on the worker thread.
        final Message msg = handler.obtainMessage();

        msg.what = MSG_CONNECTING_CM_SERVICE;
        msg.arg1 = startId;
        msg.arg2 = 0;
        msg.obj = intent;
        handler.sendMessage(msg);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        onStart(intent, startId);

        // START_NOT_STICKY means that if the process is killed, the system does not recreate the
        // service until someone explicitly starts it again.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        Log.secI(TAG, "onDestroy");

        // Quitting the looper discards pending messages, including delayed retries, so no task
        // runs after the binding below is released.
        workerLooper.quit();

        unbindCmService();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent batteryoptimizerintent) {
        return null;
    }

    /**
     * A null intent is ignored. taskType is not reset here, so an ignored action leaves the
     * previous task type in place; the handler's later check stops the start only while taskType
     * was never set. An intent with no action reaches the switch with a null string.
     */
    private void handleIntent(final Intent intent, final int startId) {
        if (intent != null) {
            final String action = intent.getAction();

            Log.secI(TAG, "action : " + action);

            switch (action) {
                case ACTION_PERIODIC_CLEAN_JUNK:
                    // Periodic cleans run only when isPeriodicCleanDue allows them. Residual
                    // cleaning below has no such gate and relies on the packagename extra.
                    if (isPeriodicCleanDue()) {
                        taskType = TASK_TYPE_PERIODIC_CLEAN;
                        bindCmService(startId);
                        dispatchCleanTask(intent, startId);
                    } else {
                        Log.secW(TAG, "Ignored action : " + action + " by check logic");
                    }
                    break;

                case ACTION_CLEAN_RESIDUAL:
                    packageName = intent.getStringExtra("packagename");
                    taskType = TASK_TYPE_CM_APP_CLEAN_RESIDUAL;
                    bindCmService(startId);
                    dispatchCleanTask(intent, startId);
                    break;

                default:
                    Log.secW(TAG, "Ignored action : " + action);
                    break;
            }
        }
    }

    /**
     * Due when more than 1209600000 ms (14 days) have passed since the stored check time. Math.abs
     * also treats a clock moved backwards as elapsed time: a check 15 days ago gives 1296000000,
     * which is over the limit, so the clean is due. startJunkScan stores that time after
     * registering its callbacks.
     */
    private boolean isPeriodicCleanDue() {
        boolean ret = false;
        long updateCleantimeDiff = Math.abs(System.currentTimeMillis() - SmPreferences.getLastPeriodicCleanCheckTime(context));
        Log.secW(TAG, "updateCleantimeDiff : " + updateCleantimeDiff);

        if(updateCleantimeDiff > 1209600000) {
            ret = true;
        }

        return ret;
    }

    /**
     * Right after a first bind, cmConnecting is true, so the intent comes back as a fresh
     * connecting message with its retry count back at 0. The handler then waits for the flags to
     * clear before calling handleIntent again, and that second pass reaches runTask.
     */
    private void dispatchCleanTask(Intent intent, int startId) {
        // Retry later while the CM service is connecting or its DB is updating
        if (cmConnecting || dbUpdating) {
            Message msg = handler.obtainMessage();
            msg.what = MSG_CONNECTING_CM_SERVICE;
            msg.arg1 = startId;
            msg.arg2 = 0;
            msg.obj = intent;
            handler.sendMessageDelayed(msg, 500);
        } else {
            runTask(startId);
        }
    }

    private void bindCmService(int startId) {
        // Only one binding exists at a time. Later intents reuse it, and it is rebuilt only after
        // unbindCmService has cleared cmConnection.
        if (cmConnection == null) {
            // This is set before bindService so that the immediate dispatchCleanTask call sees the
            // connection as pending and requeues.
            cmConnecting = true;
            Log.secW(TAG, "Waiting for CM connection");

            cmConnection = new CleanServiceConnection(this, startId);

            Log.secD(TAG, "Binding CM service");
            Intent cleanSDK = new Intent("com.cleanmaster.action.sdk.CleanService");
            cleanSDK.setPackage("com.cleanmaster.sdk");

            bindService(cleanSDK, cmConnection, BIND_AUTO_CREATE);
        }
    }

    /**
     * Asks the cleaner for the paths belonging to packageName and deletes only those it can write
     * to, recursing into directories. If the remote call throws, files stays null and the result
     * is logged as empty.
     */
    private void deleteResidualFiles() {
        String[] files = null;

        if (cleaner == null) {
            Log.secW(TAG, "mCleaner is null");
        } else if (TextUtils.isEmpty(packageName)) {
            Log.secW(TAG, "PackageName is null");
        } else {
            try {
                files = cleaner.listFiles(packageName);
            } catch (RemoteException e) {
                e.printStackTrace();
            }

            if (files != null && files.length > 0) {
                for (String path : files) {
                    Log.secI(TAG, "residual file : " + path);
                    File file = new File(path);

                    if (file.canWrite()) {
                        if (file.isDirectory()) {
                            Log.secI(TAG, "Delete residual dir : " + path);
                            deleteRecursively(path);
                        } else {
                            Log.secI(TAG, "Delete residual file : " + path);
                            file.delete();
                        }
                    }
                }
            } else {
                Log.secW(TAG, "residual file is empty : " + packageName);
            }
        }
    }

    /**
     * Deletes depth first, removing children before their parent so the parent directory can be
     * emptied. listFiles returns null for a plain file or an I/O error, in which case only the
     * final delete is attempted. Every delete result is ignored.
     */
    private void deleteRecursively(String parentPath) {
        File parent = new File(parentPath);
        File[] children = parent.listFiles();

        if (children != null && children.length > 0) {
            for (File child : children) {
                if (child.isDirectory()) {
                    deleteRecursively(child.getAbsolutePath());
                } else {
                    Log.secI(TAG, "Delete : " + parentPath);
                    child.delete();
                }
            }
        }

        parent.delete();
    }

    /**
     * Clearing both flags lets any waiting connecting message stop waiting on its next pass.
     * unbindService throws IllegalArgumentException when the connection is not registered, and
     * that case is only logged. cleaner is left unchanged.
     */
    public void unbindCmService() {
        cmConnecting = false;
        dbUpdating = false;

        if (cmConnection != null) {
            Log.secD(TAG, "Unbind CM service");

            try {
                context.unbindService(cmConnection);
            } catch (IllegalArgumentException e) {
                Log.secW(TAG, "IllegalArgumentException", e);
            }

            cmConnection = null;
        }
    }

    /**
     * Sets dbUpdating so that queued tasks wait in the handler's retry loop while the update is in
     * progress. If cleaner is null or any call below throws, the flag is cleared and this start id
     * is stopped. The observer receives startId and is registered last, after the locale and
     * silent mode have been set.
     */
    public void updateCmDb(int startId) throws RemoteException {
        Log.secI(TAG, "Update CM DB");
        dbUpdating = true;

        if (cleaner == null) {
            dbUpdating = false;
            stopSelf(startId);
        } else {
            try {
                // Pass the current locale to the CM SDK
                final Locale locale = context.getResources().getConfiguration().locale;

                cleaner.moveFile(locale.getLanguage(), locale.getCountry());
                cleaner.setSilent(true);
                cleaner.setObserver(new UpdateCheckCallback(this, startId));
            } catch (Exception fatal) {
                fatal.printStackTrace();
                dbUpdating = false;
                stopSelf(startId);
                Log.secE(TAG, "StartUpdateCheck CM SDK fatal");
            }
        }
    }

    /**
     * The residual task runs to completion and stops its start id right away. The periodic task
     * returns after registering callbacks and keeps the service alive until cleanJunkFiles stops
     * it. Any other taskType does nothing here.
     */
    private void runTask(int startId) {
        switch (taskType) {
            case TASK_TYPE_CM_APP_CLEAN_RESIDUAL:
                deleteResidualFiles();
                stopSelf(startId);
                break;
            case TASK_TYPE_PERIODIC_CLEAN:
                startJunkScan(startId);
                break;
        }
    }

    private void startJunkScan(final int startId) {
        // A value other than -1 means a periodic scan is already running, so the new start id is
        // stopped instead of starting a second scan.
        if (this.startId != -1) {
            Log.secW(TAG, "Skip duplicate request : " + startId);
            stopSelf(startId);
        } else if (cleaner == null) {
            Log.secW(TAG, "mCleaner is null : " + startId);
            stopSelf(startId);
        } else {
            this.startId = startId;
            junkEntries.clear();
            junkSize = 0;
            cleanStartId = 0;

            try {
                // The same mask of 1 is passed to both registerCallback and
                // registerResidualCallback.
                final int mask = 1;
                Log.secD(TAG, "Running StorageScanTask. mask is " + mask);

                // Pass the current locale to the CM SDK
                final Locale locale = context.getResources().getConfiguration().locale;
                cleaner.moveFile(locale.getLanguage(), locale.getCountry());

                applyNetworkPolicy();

                cleaner.registerCallback(mask, scanCallback);
                cleaner.registerCleanCallback(residualCallback);
                cleaner.registerResidualCallback(mask, progressCallback);
                cleaner.setListener(updateCallback);

                // The check time is stored only after every remote call above has returned without
                // a RemoteException.
                SmPreferences.setLastPeriodicCleanCheckTime(context, System.currentTimeMillis());
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * With the chn.data_use_dlg property enabled, silent mode is on only if the user has accepted
     * WLAN use. Without the property it is always on. The final log reports isScanning.
     */
    private void applyNetworkPolicy() throws RemoteException {
        if (SmApplication.isPropertyEnabled("chn.data_use_dlg")) {
            if (SmPreferences.getInstance(context).isUseWlanAccepted()) {
                Log.secI(TAG, "WLAN CM SDK Network access");
                cleaner.setSilent(true);
            } else {
                cleaner.setSilent(false);
            }
        } else {
            cleaner.setSilent(true);
        }

        Log.secD(TAG, "Current Network state for CM SDK " + cleaner.isScanning());
    }


    /**
     * Works only when startId matches cleanStartId. Junk is compared in whole MiB using integer
     * division: 2148532224 bytes is 2049 MiB, which is above 2048, so cleaning runs, while
     * 2147483648 bytes is exactly 2048 MiB and is skipped. Either way the running start id is
     * stopped.
     */
    final void cleanJunkFiles(final int startId) {
        long totalCleanedSize = 0;

        if(cleanStartId == startId)
        {
            final long cleaningThreshold = 2048; //MB unit

            Log.secI(TAG, "junk : " + junkSize / (1024 * 1024) + ", threshold : " + cleaningThreshold);
            final Intent intent = new Intent();
            // One intent object serves both outcomes, and it is broadcast only in tester mode.
            intent.setAction("com.samsung.android.sm.ACTION_TESTER_MODE_AUTO_CLEAN");
            if((junkSize / (1024 * 1024)) <= cleaningThreshold) {
                Log.secI(TAG, "junk file size is too small. skip");
                if(testerMode) {
                    Log.secD("SmLog", "Auto junk file clean : 0");
                    intent.putExtra("result", "junk file size is too small. skip");
                    sendBroadcast(intent);
                }
                stopSelf(this.startId);
            } else {
                // Cleaned entries are removed, so the index only advances on failure
                for (int loc = 0; loc < junkEntries.size(); ) {
                    JunkItem2 item = junkEntries.get(loc);

                    if (item == null) {
                        loc++;
                        continue;
                    }

                    // Entries with a path are deleted as files or directories. Entries without a
                    // path are treated as an app cache identified by the item's title. Either way,
                    // only successful deletions add to totalCleanedSize.
                    if (item.getPath() != null) {
                        Log.secD(TAG, "Cleaning " + item.getPath());
                        if (JunkFileCleaner.deleteRecursively(new File(item.getPath()))) {
                            item.setCleaned(true);
                            totalCleanedSize += item.getSize();
                            if(!junkEntries.isEmpty() && loc < junkEntries.size())
                                junkEntries.remove(loc);
                        } else {
                            Log.secD(TAG, "Cleaning " + item.getPath() + " failed");
                            loc++;
                        }
                    } else {
                        Log.secD(TAG, "Cleaning " + item.getTitle());
                        if (JunkFileCleaner.deleteAppCache(context, item.getTitle())) {
                            item.setCleaned(true);
                            totalCleanedSize += item.getSize();
                            if(!junkEntries.isEmpty() && loc < junkEntries.size())
                                junkEntries.remove(loc);
                        } else {
                            Log.secD(TAG, "Cleaning " + item.getTitle() + " failed");
                            loc++;
                        }
                    }
                }

                Log.secD(TAG, "Cleaning complete. Size = " + totalCleanedSize);
                if(testerMode) {
                    intent.putExtra("result", "Cleaning complete. Size = " + totalCleanedSize);
                    sendBroadcast(intent);
                }

                // The cleaned total is always logged and reported under ACFS, even when it is 0
                // because every deletion failed.
                Log.secD("SmLog", "Auto junk file clean : " + totalCleanedSize);
                SmartManagerUtils.sendFeatureSurveyValue(context, "ACFS", totalCleanedSize);
                stopSelf(this.startId);
                // Resetting to -1 lets the next periodic scan pass the duplicate check in
                // startJunkScan.
                this.startId = -1;
            }
        }
    }

    /**
     * Runs on workerLooper and dispatches on msg.what, so all task steps and state changes take
     * place on that single thread.
     */
    final class ServiceHandler extends Handler {
        public ServiceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg == null) {
                Log.secW(TAG, "msg is null. Do nothing");
            } else if (msg.what == MSG_CONNECTING_CM_SERVICE) {
                // Retry up to 20 times while the CM service connects or the DB updates
                if ((cmConnecting || dbUpdating) && msg.arg2 <= 20) {
                    Log.secW(TAG, (cmConnecting ? "Waiting for CM connection..." : "Waiting for DB update...") + msg.arg2);

                    // arg2 counts from 0 to 20 with 500 ms between tries, which is about 10
                    // seconds in all. Only attempts below 20 are re-posted.
                    if (msg.arg2 != 20) {
                        final Message newMsg = handler.obtainMessage();

                        newMsg.what = MSG_CONNECTING_CM_SERVICE;
                        newMsg.arg1 = msg.arg1;
                        newMsg.arg2 = ++msg.arg2;
                        newMsg.obj = msg.obj;
                        sendMessageDelayed(newMsg, 500);
                        return;
                    }

                    // After 20 retries, a connection still pending ends this start. A database
                    // update still running is no longer waited for, and the task goes ahead
                    // anyway.
                    if (cmConnecting) {
                        unbindCmService();
                        stopSelf(msg.arg1);
                        return;
                    } else {
                        dbUpdating = false;
                    }
                }

                // Runs once the wait is over or was never needed. dispatchCleanTask inside
                // handleIntent can requeue the message again with arg2 back at 0.
                handleIntent((Intent) msg.obj, msg.arg1);

                switch (taskType) {
                    case TASK_TYPE_PERIODIC_CLEAN:
                    case TASK_TYPE_CM_APP_CLEAN_RESIDUAL:
                        break;
                    default:
                        Log.secW(TAG, "Task type is undefined. Exit");
                        stopSelf(msg.arg1);
                }
            } else if (msg.what == MSG_CM_SERVICE_READY) {
                final IBinder service = (IBinder) msg.obj;
                final int startId = msg.arg1;

                // asInterface returns null for a null binder, which leaves cleaner null. Every
                // task path checks for that.
                cleaner = ICleaner.Stub.asInterface(service);
                Log.secD(TAG, "get CM Service cleaner");

                if (cleaner != null) {
                    long currTimeMillis = System.currentTimeMillis();
                    long updateCheckTimeDiff = Math.abs(currTimeMillis - SmPreferences.getLastUpdateCheckTime(context));
                    long lastUpdateSuccessTimeDiff = Math.abs(currTimeMillis - SmPreferences.getLastUpdateSuccessTime(context));
                    Log.secW(TAG, "updateChecktimeDiff : " + updateCheckTimeDiff);
                    Log.secW(TAG, "UPDATE_CHECK_THRESHOLD_TIME : " + UPDATE_CHECK_THRESHOLD_TIME);
                    Log.secW(TAG, "lastUpdateSuccessTimeDiff : " + lastUpdateSuccessTimeDiff);
                    Log.secW(TAG, "LAST_UPDATE_SUCCESS_THRESHOLD_TIME : " + LAST_UPDATE_SUCCESS_THRESHOLD_TIME);
                    // An update is considered if more than 14 days have passed since the last
                    // check or more than 30 days since the last success. For example, a check 3
                    // days ago with a success 31 days ago still qualifies. The check time is saved
                    // before the network test, so a skipped update still counts as a check.
                    if (updateCheckTimeDiff > UPDATE_CHECK_THRESHOLD_TIME || lastUpdateSuccessTimeDiff > LAST_UPDATE_SUCCESS_THRESHOLD_TIME) {
                        SmPreferences.setLastUpdateCheckTime(context, currTimeMillis);

                        try {
                            boolean isWifiOn;
                            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

                            if (wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED)
                                isWifiOn = true;
                            else
                                isWifiOn = false;

                            // With the property enabled, an update needs both the user's WLAN
                            // acceptance and Wi-Fi on. Otherwise, Wi-Fi on, or a last success
                            // older than 30 days, is enough, and in the second case Wi-Fi does not
                            // need to be on.
                            if (SmApplication.isPropertyEnabled("chn.data_use_dlg")) {
                                if (SmPreferences.getInstance(context).isUseWlanAccepted() && isWifiOn) {
                                    Log.secI(TAG, "WLAN CM SDK update");
                                    updateCmDb(startId);
                                } else {
                                    Log.secI(TAG, "Skip CM DB update in CHN model. WiFi : " + isWifiOn);
                                }
                            } else {
                                if (isWifiOn || lastUpdateSuccessTimeDiff > LAST_UPDATE_SUCCESS_THRESHOLD_TIME) {
                                    updateCmDb(startId);
                                } else {
                                    Log.secI(TAG, "Skip CM DB update. WiFi : " + isWifiOn);
                                }
                            }
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Log.secI(TAG, "Skip CM DB update");
                    }
                }
            } else if (msg.what == MSG_UPDATE_CM_DB) {
                try {
                    Log.secI(TAG, "Update CM DB start in thread");
                    if (cleaner != null) {
                        // The start time is recorded just before updateData is called on the
                        // worker thread, and only when cleaner is set.
                        SmPreferences.setLastUpdateStartTime(context, System.currentTimeMillis());
                        cleaner.updateData();
                    } else {
                        Log.secW(TAG, "mCleaner is null. update DB failed.");
                    }
                } catch (RemoteException e) {
                    Log.secI(TAG, "Exception during update CM DB in thread", e);
                }
            } else if (msg.what == MSG_TRIGGER_CLEAN) {
                // This message only logs its start id; this branch does nothing else.
                final int startId = msg.arg1;
                Log.secI(TAG, "Do clean : " + startId);
            }
        }
    }
}
