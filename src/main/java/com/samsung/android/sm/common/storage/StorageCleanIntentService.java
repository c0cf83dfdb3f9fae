/*
 * Runs storage cleanup requests one at a time on a private HandlerThread, in the manner of an
 * IntentService. It handles two actions: deleting a removed package's leftover files and a
 * periodic junk clean. Each request first binds the external cleaning SDK service. Request
 * messages (8195) are re-queued every 500 ms while the binding or a database update is pending,
 * for at most 20 retries. Message 8196 turns the received binder into the cleaner and may start a
 * database update, which 8197 runs on the same thread. A junk clean registers scan listeners, and
 * cleanJunkFiles later deletes the collected items. taskType, packageName and pendingStartId are
 * shared by all requests and are overwritten by each new one.
 */
package com.samsung.android.sm.common.storage;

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

import com.samsung.android.sm.base.BaseFeatures;
import com.samsung.android.sm.base.CmSdkHelper;
import com.samsung.android.sm.common.CommonUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

public class StorageCleanIntentService extends Service {
    static final String TAG = StorageCleanIntentService.class.getSimpleName();

    Context context;
    /**
     * Null until a 8196 message converts the binder; every task checks it and stops its request if
     * it is still null.
     */
    com.a.a.d cleaner;
    /**
     * junkItems, totalJunkSize and finishedScans are reset at the start of each junk scan and read
     * by cleanJunkFiles.
     */
    ArrayList<JunkItem> junkItems = new ArrayList<JunkItem>();
    long totalJunkSize = 0;
    int finishedScans = 0;

    /**
     * While waitingForCm or updatingDb is true, request messages are re-queued instead of run;
     * unbindCmService clears both.
     */
    boolean waitingForCm;
    boolean updatingDb;
    private volatile Looper looper;
    volatile ServiceHandler handler;
    private ServiceConnection cmConnection;

    private int taskType;
    private String packageName;
    /**
     * -1 means no junk scan is in progress; otherwise it holds the startId of the scan in
     * progress.
     */
    private int pendingStartId = -1;

    /**
     * Read once in onCreate; when true, junk-clean results are also broadcast with the tester-mode
     * action.
     */
    private boolean testerMode = false;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        // Every message is handled serially on this thread, so binding, file deletion and database
        // updates stay off the main thread.
        HandlerThread thread = new HandlerThread("IntentService[" + StorageCleanIntentService.class.getSimpleName() + "]");
        thread.start();
        looper = thread.getLooper();
        handler = new ServiceHandler(looper);

        SharedPreferences pref = context.getSharedPreferences("testermode", Context.MODE_PRIVATE);
        if (pref != null) {
            testerMode = pref.getBoolean("sm_is_tester_mode", false);
        }

        Log.secI(TAG, "isTesterMode : " + testerMode);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        Message msg = handler.obtainMessage();
        // 8195 is a request: arg1 carries the startId, arg2 the retry count starting at 0, and obj
        // the intent.
        msg.what = 8195;
        msg.arg1 = startId;
        msg.arg2 = 0;
        msg.obj = intent;
        handler.sendMessage(msg);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        onStart(intent, startId);
        // The system will not restart this service after killing it.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        Log.secI(TAG, "onDestroy");
        // Quitting the looper drops queued messages, including delayed retries of pending
        // requests.
        looper.quit();
        unbindCmService();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void handleIntent(Intent intent, int startId) {
        if (intent != null) {
            String action = intent.getAction();
            Log.secI(TAG, "action : " + action);
            switch (action) {
                case "com.samsung.android.sm.ACTION_CLEAN_RESIDUAL":
                    packageName = intent.getStringExtra("packagename");
                    // 4100 selects residual cleaning and 4099 the junk scan in runTask.
                    taskType = 4100;
                    // Binding before sendCleanMessage sets waitingForCm first. A request that
                    // arrives with no connection is therefore re-queued instead of running with a
                    // null cleaner.
                    bindCmService(startId);
                    sendCleanMessage(intent, startId);
                    break;
                case "com.samsung.android.sm.ACTION_PERIODIC_CLEAN_JUNK":
                    taskType = 4099;
                    bindCmService(startId);
                    sendCleanMessage(intent, startId);
                    break;
                default:
                    Log.secW(TAG, "Ignored action : " + action);
                    break;
            }
        }
    }

    private void sendCleanMessage(Intent intent, int startId) {
        // The non-short-circuit | gives the same result as || here because both operands are plain
        // fields.
        if (waitingForCm | updatingDb) {
            Message msg = handler.obtainMessage();
            msg.what = 8195;
            msg.arg1 = startId;
            msg.arg2 = 0;
            msg.obj = intent;
            // The re-queued message has arg2 reset to 0. For example, a first request binds, is
            // re-queued, then waits through up to 20 retries of 500 ms each in handleMessage.
            // After that handleIntent runs again, finds cmConnection already set and reaches
            // runTask.
            handler.sendMessageDelayed(msg, 500L);
        } else {
            runTask(startId);
        }
    }

    private void bindCmService(int startId) {
        // Binds only once; later requests reuse the connection until unbindCmService clears
        // cmConnection. The connection keeps the startId of the request that created it.
        if (cmConnection == null) {
            waitingForCm = true;
            Log.secW(TAG, "Waiting for CM connection");
            cmConnection = new CmServiceConnection(this, startId);
            Log.secD(TAG, "Binding CM service");
            Intent intent = new Intent("com.cleanmaster.action.sdk.CleanService");
            // Setting the package makes the intent explicit, which bindService requires on current
            // Android versions.
            intent.setPackage("com.cleanmaster.sdk");
            bindService(intent, cmConnection, BIND_AUTO_CREATE);
        }
    }

    private void cleanResiduals() {
        String[] filePaths = null;
        if (cleaner == null) {
            Log.secW(TAG, "mCleaner is null");
        } else if (TextUtils.isEmpty(packageName)) {
            Log.secW(TAG, "PackageName is null");
        } else {
            try {
                // A RemoteException leaves filePaths null, and the package is then logged as
                // having no residual files.
                filePaths = cleaner.b(packageName);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            if (filePaths != null && filePaths.length > 0) {
                final int length = filePaths.length;
                for (int i = 0; i < length; i++) {
                    String path = filePaths[i];
                    Log.secI(TAG, "residual file : " + path);
                    File f = new File(path);
                    // Paths this process cannot write are skipped without a log.
                    if (f != null && f.canWrite()) {
                        if (f.isDirectory()) {
                            Log.secI(TAG, "Delete residual dir : " + path);
                            deleteRecursively(path);
                        } else {
                            Log.secI(TAG, "Delete residual file : " + path);
                            f.delete();
                        }
                    }
                }
            } else {
                Log.secW(TAG, "residual file is empty : " + packageName);
            }
        }
    }

    /**
     * Children are removed first because File.delete fails on a non-empty directory. If listFiles
     * returns null, only the directory itself is attempted.
     */
    private void deleteRecursively(String path) {
        File f = new File(path);
        if (f != null) {
            File[] files = f.listFiles();
            if (files != null && files.length > 0) {
                for (File deleteFile : files) {
                    if (deleteFile.isDirectory()) {
                        deleteRecursively(deleteFile.getAbsolutePath());
                    } else {
                        Log.secI(TAG, "Delete : " + path);
                        deleteFile.delete();
                    }
                }
            }
            f.delete();
        }
    }

    public void unbindCmService() {
        waitingForCm = false;
        updatingDb = false;
        if (cmConnection != null) {
            Log.secD(TAG, "Unbind CM service");
            try {
                context.unbindService(cmConnection);
            } catch (IllegalArgumentException e) {
                Log.secW(TAG, "IllegalArgumentException", e);
            }
            // Clearing it lets the next request bind afresh.
            cmConnection = null;
        }
    }

    public void updateCmDb(int startId) throws RemoteException {
        Log.secI(TAG, "Update CM DB");
        // updatingDb stays true until the retry limit in handleMessage or unbindCmService clears
        // it. Until then, queued requests keep waiting.
        updatingDb = true;
        if (cleaner == null) {
            updatingDb = false;
            stopSelf(startId);
        } else {
            cleaner.a(new CmDbUpdateCallback(this, startId));
        }
    }

    private void runTask(int startId) {
        switch (taskType) {
            case 4100:
                cleanResiduals();
                // Residual cleaning finishes synchronously, so the request can stop at once.
                stopSelf(startId);
                break;
            case 4099:
                startJunkScan(startId);
                break;
        }
    }

    private void startJunkScan(int startId) {
        // Only one junk scan runs at a time; a request arriving during one is stopped immediately.
        if (pendingStartId != -1) {
            Log.secW(TAG, "Skip duplicate request : " + startId);
            stopSelf(startId);
        } else if (cleaner == null) {
            Log.secW(TAG, "mCleaner is null : " + startId);
            stopSelf(startId);
        } else {
            pendingStartId = startId;
            junkItems.clear();
            totalJunkSize = 0;
            finishedScans = 0;
            try {
                // The same mask value is passed to both the junk and the cache scan.
                int scanType = 1;
                Log.secD(TAG, "Running StorageScanTask. mask is " + scanType);
                Locale locale = context.getResources().getConfiguration().locale;
                // Language and country are handed to the cleaner before any scan starts.
                cleaner.a(locale.getLanguage(), locale.getCountry());
                cleaner.a(scanType, junkScanListener);
                cleaner.a(appScanListener);
                cleaner.a(scanType, cacheScanListener);
                cleaner.a(updateCallback);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    final void cleanJunkFiles(int startId) {
        // Does nothing unless finishedScans equals the id passed in.
        if (finishedScans == startId) {
            long cleanedSize = 0;
            // Dividing by 1048576 converts bytes to MiB with truncation. 3221225472 bytes gives
            // 3072 and is cleaned; exactly 2147483648 bytes gives 2048 and is skipped because the
            // test is <=.
            Log.secI(TAG, "junk : " + totalJunkSize / 1048576L
                    + ", threshold : 2048");
            Intent intent = new Intent();
            intent.setAction("com.samsung.android.sm.ACTION_TESTER_MODE_AUTO_CLEAN");
            if (totalJunkSize / 1048576L <= 2048L) {
                Log.secI(TAG, "junk file size is too small. skip");
                if (testerMode) {
                    intent.putExtra("result", "junk file size is too small. skip");
                    sendBroadcast(intent);
                }
                stopSelf(pendingStartId);
            } else {
                // Removing a cleaned item shifts later items down, so i is decremented to revisit
                // the same index. With [A, B, C] and A cleaned at i = 0, i becomes -1, then 0,
                // which now holds B. Items that fail to clean stay in the list.
                for (int i = 0; i < junkItems.size(); i++) {
                    JunkItem item = junkItems.get(i);
                    if (item == null) {
                        continue;
                    }
                    // Items with a path are deleted as files; items without one are cleaned by
                    // package name.
                    if (item.getPath() != null) {
                        // file path
                        Log.secD(TAG, "Cleaning " + item.getPath());

                        if (CommonUtils.deleteFile(new File(item.getPath()))) {
                            item.setCleaned(true);
                            cleanedSize += item.getSize();
                            // remove a cleaned junk item
                            if (!junkItems.isEmpty()) {
                                if (i < junkItems.size()) {
                                    junkItems.remove(i);
                                    i--;
                                } else {
                                    continue;
                                }
                            }
                        } else {
                            Log.secD(TAG, "Cleaning " + item.getPath() + " failed");
                            continue;
                        }
                    } else {
                        // package name
                        Log.secD(TAG, "Cleaning " + item.getPackageName());
                        if (CommonUtils.cleanPackage(context, item.getPackageName())) {
                            item.setCleaned(true);
                            cleanedSize += item.getSize();
                            // remove a cleaned junk item
                            if (!junkItems.isEmpty()) {
                                if (i < junkItems.size()) {
                                    junkItems.remove(i);
                                    i--;
                                } else {
                                    continue;
                                }
                            }
                        } else {
                            Log.secD(TAG, "Cleaning " + item.getPackageName() + " failed");
                            continue;
                        }
                    }
                }
                Log.secD(TAG, "Cleaning complete. Size = " + cleanedSize);
                if (testerMode) {
                    intent.putExtra("result", "Cleaning complete. Size = " + cleanedSize);
                    sendBroadcast(intent);
                }
                stopSelf(pendingStartId);
                // Resetting to -1 lets a later periodic request start a new scan.
                pendingStartId = -1;
            }
        }
    }

    /**
     * junkScanListener, appScanListener, cacheScanListener and updateCallback are created once per
     * service instance and reused by every scan.
     */
    private final com.a.a.b.a junkScanListener = new JunkScanListener(this);

    private final com.a.a.f.a appScanListener = new AppScanListener(this);

    private final com.a.a.e.a cacheScanListener = new CacheScanListener(this);

    private final com.a.a.a.a_2 updateCallback = new ScanUpdateCallback(this);

    final class ServiceHandler extends Handler {
        public ServiceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg == null) {
                Log.secW(TAG, "msg is null. Do nothing");
                return;
            }
            if (msg.what == 8195) {
                // arg2 counts retries from 0 to 20, about 10 seconds at 500 ms each. If
                // waitingForCm is still true at 20, the service unbinds and stops that request. If
                // only updatingDb is still true, the flag is cleared and the request proceeds
                // anyway.
                if ((waitingForCm || updatingDb) && msg.arg2 <= 20) {
                    Log.secW(TAG, (waitingForCm ? "Waiting for CM connection..." : "Waiting for DB update...") + msg.arg2);
                    if (msg.arg2 != 20) {
                        Message retryMsg = handler.obtainMessage();
                        retryMsg.what = 8195;
                        retryMsg.arg1 = msg.arg1;
                        retryMsg.arg2 = ++msg.arg2;
                        retryMsg.obj = msg.obj;
                        sendMessageDelayed(retryMsg, 500L);
                        return;
                    } else {
                        if (waitingForCm) {
                            unbindCmService();
                            stopSelf(msg.arg1);
                            return;
                        } else if (updatingDb) {
                            updatingDb = false;
                        }
                    }
                }
                handleIntent((Intent) msg.obj, msg.arg1);
                // taskType keeps its value from earlier requests, so this default branch stops the
                // service only when no recognised action has arrived since the service was
                // created.
                switch (taskType) {
                    case 4100:
                    case 4099:
                        break;
                    default:
                        Log.secW(TAG, "Task type is undefined. Exit");
                        stopSelf(msg.arg1);
                        break;
                }
            } else if (msg.what == 8196) {
                // Expects the bound binder in obj and the startId of the request that bound it in
                // arg1.
                IBinder iBinder = (IBinder) msg.obj;
                int startId = msg.arg1;
                cleaner = com.a.a.d.a.a(iBinder);
                Log.secD(TAG, "get CM Service cleaner");
                if (cleaner != null) {
                    long currentTime = System.currentTimeMillis();
                    // Math.abs keeps the differences positive even if the clock moved backwards.
                    // 259200000 ms is 72 hours and 2592000000 ms is 30 days.
                    long updateCheckTimeDiff = Math.abs(currentTime - CommonUtils.getLastUpdateCheckTime(context));
                    long lastUpdateSuccessTimeDiff = Math.abs(currentTime - CommonUtils.getLastUpdateSuccessTime(context));
                    Log.secW(TAG, "updateChecktimeDiff : " + updateCheckTimeDiff);
                    Log.secW(TAG, "UPDATE_CHECK_THRESHOLD_TIME : 259200000");
                    Log.secW(TAG, "lastUpdateSuccessTimeDiff : " + lastUpdateSuccessTimeDiff);
                    Log.secW(TAG, "LAST_UPDATE_SUCCESS_THRESHOLD_TIME : 2592000000");
                    // The update is skipped only if both tests hold. A check 1 day ago with the
                    // last success 40 days ago still goes on to the update branch.
                    if (updateCheckTimeDiff <= 259200000L
                            && lastUpdateSuccessTimeDiff <= 2592000000L) {
                        Log.secI(TAG, "Skip CM DB update");
                    } else {
                        boolean wifiConnected = false;
                        // Recording the check time before the Wi-Fi test means a skipped update is
                        // not reconsidered for 72 hours, unless the last success is over 30 days
                        // old.
                        CommonUtils.setLastUpdateCheckTime(context, currentTime);
                        try {
                            WifiManager wifiManager = (WifiManager) context.getSystemService(WIFI_SERVICE);
                            // wifiConnected becomes true whenever getWifiState reports Wi-Fi
                            // enabled.
                            if (wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
                                wifiConnected = true;
                            }
                            // Check CHN model
                            if (BaseFeatures.isChinaModel()) {
                                CmSdkHelper helper = CmSdkHelper.getInstance(context);
                                if (helper.isUpdateAllowed() && wifiConnected) {
                                    Log.secI(TAG, "WLAN CM SDK update");
                                    updateCmDb(startId);
                                } else {
                                    Log.secI(TAG, "Skip CM DB update in CHN model. WiFi : " + wifiConnected);
                                }
                            } else {
                                if (wifiConnected || lastUpdateSuccessTimeDiff > 2592000000L) {
                                    updateCmDb(startId);
                                } else {
                                    Log.secI(TAG, "Skip CM DB update. WiFi : " + wifiConnected);
                                }
                            }
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else if (msg.what == 8197) {
                try {
                    Log.secI(TAG, "Update CM DB start in thread");
                    if (cleaner != null) {
                        // The start time is recorded before cleaner.d runs, so it is stored even
                        // if the call then throws.
                        CommonUtils.setLastUpdateStartTime(context, System.currentTimeMillis());
                        cleaner.d();
                    } else {
                        Log.secW(TAG, "mCleaner is null. update DB failed.");
                    }
                } catch (RemoteException e) {
                    // CM DB update failed
                    Log.secI(TAG, "Exception during update CM DB in thread", e);
                }
            } else if (msg.what == 8198) {
                // 8198 only logs the startId it carries.
                int startId = msg.arg1;
                Log.secI(TAG, "Do clean : " + startId);
            }
        }
    }
}
