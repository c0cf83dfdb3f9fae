/*
 * Keeps the on-device threat database for the scanning engine current and tells the rest of the
 * package when that work ends. The static init and start entry points either answer at once with
 * an UPDATE_DATABASE_COMPLETED broadcast or start this service with INIT_DATABASE or
 * UPDATE_DATABASE. onStartCommand lets one request through at a time and posts it after a 500 ms
 * delay. An init request first copies the bundled sdb.dat from the assets into the cache and loads
 * it with updateFromFile, falling back to a network update if the copy fails. The engine reports
 * back through the AmEngineUpdateCallback methods, which all end in finalizeUpdate: it broadcasts
 * the result and stops the service. A successful update stores a last_updated value in
 * multi-process shared preferences, and a nonzero value there is what later calls treat as an
 * existing database.
 */
package com.samsung.android.sm.ui.security;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemProperties;

import com.samsung.android.lib.seatbelt.am.AmEngine;
import com.samsung.android.lib.seatbelt.am.AmEngineInfo;
import com.samsung.android.lib.seatbelt.am.AmEngineUpdateCallback;
import com.samsung.android.sm.base.CmSdkHelper;
import com.samsung.android.sm.common.security.SecurityLog;
import com.samsung.android.sm.common.security.SecurityUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class UpdateService extends Service implements AmEngineUpdateCallback {
    private static final boolean debugEnabled = SecurityUtils.isDebugEnabled();
    /**
     * Opened in onCreate and closed in onDestroy; performUpdate answers with a failed broadcast
     * when it is null.
     */
    AmEngine engine;
    boolean updateRunning;
    /**
     * True only while the current action is an init whose asset copy succeeded; it picks the value
     * onCompleted stores and the is_initialized extra on the completion broadcast.
     */
    boolean initialized;
    boolean serviceStarted;
    private Handler handler = new Handler();
    /**
     * Set by onStartCommand and cleared by onCompleted, the exception path of performUpdate and
     * onDestroy; while it is set, further start commands are dropped rather than queued.
     */
    private boolean inProgress = false;
    /**
     * Set by handleAction; onCompleted writes last_updated only while it is true.
     */
    private boolean updating;
    private BroadcastReceiver powerReceiver;

    public UpdateService() {
        this.updateRunning = false;
        this.serviceStarted = false;
    }

    public static long getLastUpdated(Context context) {
        // MODE_MULTI_PROCESS, with the same file name and key as setLastUpdated, lets callers in
        // other processes read the value this service writes. Zero, the default, means no database
        // has been recorded yet.
        SharedPreferences prefs = context.getSharedPreferences(
                "com.samsung.android.sm.sharedPref.threat_database", Context.MODE_MULTI_PROCESS);

        return prefs.getLong("last_updated", 0L);
    }

    private void setLastUpdated(long timestamp) {
        SharedPreferences.Editor editor =
                getSharedPreferences("com.samsung.android.sm.sharedPref.threat_database", Context.MODE_MULTI_PROCESS)
                        .edit();
        editor.putLong("last_updated", timestamp);
        // commit writes synchronously, so in onCompleted the new value is stored before
        // finalizeUpdate broadcasts completion, and listeners reading it then see it.
        editor.commit();
    }

    public static void init(Context context) {
        SecurityLog.debug("UpdateService->init");
        // Unlike start, init does not check SecurityUtils.isActivated, and when disabled or not
        // accepted it returns without sending any broadcast.
        if (SecurityUtils.isDisabled() ||
                !CmSdkHelper.getInstance(context.getApplicationContext()).isAccepted()) {
            SecurityLog.debug("UpdateService->start disabled or not activated or not accepted");
            return;
        }
        // Any nonzero value, including the 1 stored after a restore from assets, means the
        // database exists, so the caller is told at once with is_initialized true and no service
        // is started.
        if (0 != getLastUpdated(context)) {
            SecurityLog.debug("UpdateService->init: Already initialized");

            Intent intent = new Intent("com.samsung.android.sm.security.action.UPDATE_DATABASE_COMPLETED");
            intent.setPackage(context.getPackageName());
            intent.putExtra("is_initialized", true);
            context.sendBroadcast(intent);
        } else {
            Intent intent = new Intent(context, UpdateService.class);
            intent.setAction("com.samsung.android.sm.security.action.INIT_DATABASE");
            context.startService(intent);
        }
    }

    public static void start(Context context) {
        SecurityLog.debug("UpdateService->start");
        // Every refusal still sends the completion broadcast with is_initialized false, so a
        // listener waiting on a start request always gets an answer.
        if (SecurityUtils.isDisabled() ||
                !CmSdkHelper.getInstance(context.getApplicationContext()).isAccepted() ||
                !SecurityUtils.isActivated(context.getApplicationContext())) {
            SecurityLog.debug("UpdateService->start disabled or not activated or not accept");

            Intent intent =
                    new Intent("com.samsung.android.sm.security.action.UPDATE_DATABASE_COMPLETED");
            intent.setPackage(context.getPackageName());
            intent.putExtra("is_initialized", false);
            context.sendBroadcast(intent);
            return;
        }
        Intent intent = new Intent(context, UpdateService.class);
        intent.setAction("com.samsung.android.sm.security.action.UPDATE_DATABASE");
        context.startService(intent);
    }

    private String getCacheDatabasePath() {
        // The same path is written by copyDatabaseFromAssets and read by updateFromFile in
        // performUpdate.
        File file = new File(getApplicationContext().getCacheDir(), "sdb.dat");
        return file.getAbsolutePath();
    }

    // Copies the bundled database from the assets into the cache directory
    private boolean copyDatabaseFromAssets() {
        boolean result = false;

        InputStream is = null;
        FileOutputStream fos = null;

        try {
            is = getApplicationContext().getAssets().open("sdb.dat");
            // FileOutputStream truncates any earlier copy; if the copy fails midway the method
            // returns false, and handleAction then takes the network path instead of loading the
            // file.
            fos = new FileOutputStream(getCacheDatabasePath());

            byte[] buffer = new byte[8192];
            int len;
            // read returns -1 at end of stream, so the loop copies 8192-byte chunks until then.
            while ((len = is.read(buffer)) > 0) {
                fos.write(buffer, 0, len);
            }
            result = true;
        } catch (Exception e) {
            SecurityLog.printException(e);
        } finally {
            SecurityUtils.closeQuietly(is);
            SecurityUtils.closeQuietly(fos);
        }

        return result;
    }

    /**
     * Resets initialized for each action. For INIT_DATABASE, a successful copy loads the cached
     * file without needing a network, while a failed copy falls back to the network update; any
     * other action starts no update and sends no broadcast.
     */
    void handleAction(String action) {
        this.updating = true;
        this.initialized = false;
        if ("com.samsung.android.sm.security.action.INIT_DATABASE".equals(action)) {
            if (!copyDatabaseFromAssets()) {
                performUpdate(true);
            } else {
                this.initialized = true;
                performUpdate(false);
            }
        } else if ("com.samsung.android.sm.security.action.UPDATE_DATABASE".equals(action) ) {
            performUpdate(true);
        }
    }

    /**
     * Ends at once with a failed broadcast when there is no engine or when a network update is
     * requested offline; a file update skips the network check. Otherwise the engine is started
     * with this service as its callback, and the result arrives later through onError, onCanceled
     * or onCompleted.
     */
    private void performUpdate(boolean viaNetwork) {
        String salesCode;

        if (this.engine == null) {
            finalizeUpdate(false);
        } else if ((viaNetwork) && (!SecurityUtils.isNetworkAvailable(this))) {
            SecurityLog.debug("UpdateService->update: no network connection");
            finalizeUpdate(false);
        } else {
            SecurityLog.debug("UpdateService->perform update via network = " + viaNetwork);
            // The device's sales code property is passed to the network update.
            salesCode = SystemProperties.get("ro.csc.sales_code");
            try {
                this.updateRunning = true;
                if (viaNetwork) {
                    this.engine.update(salesCode, this);
                } else {
                    this.engine.updateFromFile(getCacheDatabasePath(), this);
                }

            } catch (Exception e) {
                // If the engine throws while starting, no callback will follow, so the flags are
                // reset and the broadcast is sent here instead.
                SecurityLog.printException(e);
                this.updateRunning = false;
                this.updating = false;
                finalizeUpdate(this.initialized);
                this.inProgress = false;
            }
        }
    }

    private void finalizeUpdate(boolean isInitialized) {
        SecurityLog.debug("UpdateService->finalize_update: sending broadcast");
        Intent intent = new Intent("com.samsung.android.sm.security.action.UPDATE_DATABASE_COMPLETED");
        intent.setPackage(getPackageName());
        // The extra is put only when true, so a receiver reading it with a false default sees
        // false in every other case.
        if (isInitialized) {
            intent.putExtra("is_initialized", true);
        }
        sendBroadcast(intent);

        // Each finished request stops the service, which runs onDestroy and closes the engine.
        stopSelf();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        this.engine = new AmEngine();
        if (this.engine != null) {
            this.engine.open(getApplicationContext());
        }
        // The receiver stays registered for the service's lifetime and is removed in onDestroy.
        registerPowerReceiver();

        this.inProgress = false;
        this.updateRunning = false;
        this.serviceStarted = false;
        SecurityLog.debug("UpdateService->onCreate()");
    }

    @Override
    public void onDestroy() {
        SecurityLog.debug("UpdateService->onDestroy()");
        unregisterPowerReceiver();
        try {
            if (this.engine != null) {
                this.engine.close();
            }
        } catch (Exception e) {
            SecurityLog.printException(e);
        }

        this.inProgress = false;
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        SecurityLog.debug("UpdateService->onStartCommand");

        // Only one request runs per service instance. For example, a start arriving while an init
        // is pending is logged and dropped, and START_NOT_STICKY keeps the system from
        // redelivering it.
        if (this.inProgress) {
            SecurityLog.debug("UpdateService->onStartCommand: update is in progresss");
        } else {
            this.inProgress = true;
            if (intent != null) {
                String action = intent.getAction();
                if (action != null) {
                    // The action runs 500 ms later on the handler's thread rather than inside
                    // onStartCommand.
                    this.handler.postDelayed(new UpdateActionRunnable(this, action), 500L);
                }
            }
        }
        return Service.START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onProgress(int progress, int total) {
        SecurityLog.debug("Update progress " + progress + " / " + total);
    }

    @Override
    public void onError(int errCode) {
        SecurityLog.debug("UpdateService->Update error: " + errCode);
        this.updateRunning = false;
        this.updating = false;
        finalizeUpdate(this.initialized);
    }

    @Override
    public void onCanceled() {
        SecurityLog.debug("UpdateService->Update canceled");
        this.updateRunning = false;
        this.updating = false;
        finalizeUpdate(this.initialized);
    }

    @Override
    public void onCompleted(AmEngineInfo currentEngine, AmEngineInfo newEngine) {
        String currentVer = "N/A";
        String newVer = "N/A";

        this.updateRunning = false;

        if (currentEngine != null) {
            currentVer = currentEngine.getDatabaseVersion();
        }
        if (newEngine != null) {
            newVer = newEngine.getDatabaseVersion();
        }

        // Version strings only feed the log; a null version from either engine info skips the
        // logging.
        if ((currentVer != null) && (newVer != null)) {
            if (!currentVer.equals(newVer)) {
                SecurityLog.info(String.format("Database updated %s -> %s", new Object[]{currentVer, newVer}));
            } else {
                SecurityLog.info("Database is up to date: " + currentVer);
            }
        }

        // A restore from assets stores 1. That is nonzero, so init and VerificationService treat
        // the database as present, yet it is lower than any clock time a network update stores
        // through System.currentTimeMillis.
        if (this.updating) {
            if (!this.initialized) {
                setLastUpdated(System.currentTimeMillis());
            } else {
                // database restored from the bundled file
                setLastUpdated(1L);
            }
        }

        finalizeUpdate(this.initialized);
        this.inProgress = false;
        this.updateRunning = false;
    }

    private void registerPowerReceiver() {
        this.powerReceiver = new PowerDisconnectReceiver(this);
        IntentFilter filter = new IntentFilter("android.intent.action.ACTION_POWER_DISCONNECTED");
        registerReceiver(this.powerReceiver, filter);
    }

    private void unregisterPowerReceiver() {
        if (this.powerReceiver != null) {
            unregisterReceiver(this.powerReceiver);
            this.powerReceiver = null;
        }
    }
}
