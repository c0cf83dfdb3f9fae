/*
 * Runs a one-off background malware scan when the device allows it, then stops itself. onCreate
 * registers a receiver for power and screen broadcasts, builds a ScanController with this service
 * as its listener, starts ScanServiceEx and schedules a DelayedStartTask 5 seconds later. After
 * the scanner reports a connection, onServiceConnected starts the scan in cloud or local mode, and
 * the scan callbacks keep asking for status until onScanCompleted stops the service and
 * disconnects. onDestroy reverses the setup: it unregisters the receiver, drops pending handler
 * work, broadcasts completion to MonitorReceiver and stops ScanServiceEx.
 */
package com.samsung.android.sm.ui.security;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;

import com.samsung.android.sm.base.CmSdkHelper;
import com.samsung.android.sm.common.security.ParcelableAmScanResult;
import com.samsung.android.sm.common.security.SecurityLog;
import com.sec.android.app.CscFeature;

import java.util.ArrayList;

public class WatchDogService extends Service implements ScanListener {

    /**
     * Makes sure actionBackgroundScan and onScanCompleted request stopSelf at most once between
     * them. onServiceDisconnected calls stopSelf without checking this flag.
     */
    private boolean stopRequested = false;

    ScanController scanner;

    /**
     * Created during instance construction, so it is bound to the looper of the thread that builds
     * the service. Every posted task runs there, and onDestroy clears them all.
     */
    private Handler handler = new Handler();

    /**
     * These gate flags are volatile, so a write made on one thread is seen by reads on another.
     * onCreate sets readyForScan to true, and actionBackgroundScan refuses to scan if it is false
     * or scanBlocked is true.
     */
    volatile boolean readyForScan;
    volatile boolean scanBlocked;
    volatile boolean scanRunning = false;
    private BroadcastReceiver screenReceiver;
    /**
     * Evaluated once per instance from the CSC feature string. When it is true, useCloudScan
     * applies stricter Wi-Fi and setting checks.
     */
    private boolean isChinaLocalPolicy = "ChinaNalSecurity".equals(CscFeature.getInstance().getString("CscFeature_Common_ConfigLocalSecurityPolicy"));

    /**
     * Each call delivers onStartCommand to the running instance, or creates the service first if
     * it is not running.
     */
    public static void start(Context context) {
        SecurityLog.debug("WatchDogService.start");
        Intent start = new Intent(context, WatchDogService.class);
        context.startService(start);
    }

    /**
     * Never uses the cloud without a connected active network. Outside the policy, connectivity
     * alone is enough. Under the policy, Wi-Fi must also be enabled (its state, not whether it is
     * connected) and the cloud scan setting must be on. Example: policy active, mobile data
     * connected, Wi-Fi off gives false.
     */
    private boolean useCloudScan() {

        // Do not request cloud scan if network is not connected
        final ConnectivityManager connectivity = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivity.getActiveNetworkInfo();
        // A null active network means there is no default network at all.
        if (activeNetwork == null || activeNetwork.isConnected() == false) {
            return false;
        }

        if(!isChinaLocalPolicy) { //Outside the China policy cloud scan is always used
            SecurityLog.debug("WatchDogService-> using cloud scan");
            return true;
        } else {
            //Do not request cloud scan if it is not usable
            WifiManager wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
            if (wifi.getWifiState() != WifiManager.WIFI_STATE_ENABLED) {
                return false;
            }

            if (CmSdkHelper.getInstance(getApplicationContext()).isCloudScanEnabled()) {
                SecurityLog.debug("WatchDogService-> using cloud scan");
                return true;
            }
        }
        return false;
    }

    private void registerPowerScreenReceiver() {

        screenReceiver = new PowerScreenReceiver(this);

        IntentFilter filter = new IntentFilter(Intent.ACTION_POWER_DISCONNECTED);
        filter.addAction(Intent.ACTION_POWER_CONNECTED);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);

        // The receiver is kept in a field so unregisterPowerScreenReceiver can remove the same
        // instance in onDestroy.
        registerReceiver(screenReceiver, filter);
    }

    /**
     * Does nothing unless a scan is marked running, so cancelScan is only sent while scanRunning
     * is true.
     */
    final void cancelBackgroundScan() {
        if (scanRunning == false) {
            return;
        }

        SecurityLog.debug("WatchDogService->cancelBackgroundScan: Cancel Scan");
        scanner.cancelScan();
    }

    /**
     * The checks run in a fixed order. Missing user acceptance always stops the service. Unmet
     * trigger conditions stop it once. Only then is a scan task queued.
     */
    final void actionBackgroundScan() {
        if (!CmSdkHelper.getInstance(getApplicationContext()).isUserAccepted()) {
            SecurityLog.debug("WatchDogService->actionBackgroundScan: User has not accepted yet. Abort.");
            stopSelf();
            return;
        }

        // Example: with the screen on, isInteractive returns true, so the service quits even if
        // readyForScan is true and scanBlocked is false.
        if (!readyForScan || scanBlocked || isScreenInteractive()) {
            SecurityLog.debug("WatchDogService->actionBackgroundScan: Quit. device does not meet with condition for trigger.");
            if (!stopRequested) {
                stopRequested = true;
                stopSelf();
            }
            return;
        }

        // The task is posted rather than run inline, so it executes on the handler's looper after
        // this call returns, and only while no scan is marked running.
        if (scanRunning == false) {
            handler.post(new BackgroundScanTask(this));
            return;
        }
    }

    private void unregisterPowerScreenReceiver() {
        // The null check makes this safe to call twice, because the field is cleared after the
        // first unregister.
        if (screenReceiver != null) {
            unregisterReceiver(screenReceiver);
            screenReceiver = null;
        }
    }

    private boolean isScreenInteractive() {
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        return pm.isInteractive();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        SecurityLog.debug("WatchDogService->onCreate");

        registerPowerScreenReceiver();
        // This is set before any task is scheduled, so the first actionBackgroundScan call can
        // pass the readyForScan check.
        readyForScan = true;
        scanner = new ScanController(getApplicationContext(), 1000L);
        // The listener is attached before ScanServiceEx is started and the delayed task is posted.
        scanner.setListener(this);

        SecurityLog.debug("WatchDogService: start scan service");
        ScanServiceEx.start(getApplicationContext());
        // If the service is destroyed within the 5000 ms delay, removeCallbacksAndMessages in
        // onDestroy cancels this task.
        handler.postDelayed(new DelayedStartTask(this), 5000);

    }

    @Override
    public void onDestroy() {
        SecurityLog.debug("WatchDogService->onDestroy");
        unregisterPowerScreenReceiver();
        // A null token removes every pending callback and message on this handler, so no delayed
        // or scan task runs after destruction.
        handler.removeCallbacksAndMessages(null);

        SecurityLog.debug("WatchDogService->onDestroy notify completion");
        // The completion broadcast is explicit and is sent on every destroy, whatever caused the
        // stop.
        final Intent completion = new Intent(this, MonitorReceiver.class);
        completion.setAction("com.samsung.android.sm.security.action.AUTO_SCAN_COMPLETED");
        sendBroadcast(completion);

        ScanServiceEx.stop(getApplicationContext());

        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        SecurityLog.debug("WatchDogService->onStartCommand");

        // If the process is killed, the system does not recreate the service unless new start
        // intents are pending.
        return START_NOT_STICKY;
    }


    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is used only in started mode.
        return null;
    }


    /**
     * ScanListener
     * @see ScanListener
     */
    @Override
    public void onPackageStateChanged(boolean applying, boolean uninstalling) {
    }

    @Override
    public void onServiceConnected() {
        SecurityLog.debug("WatchDogService->onServiceConnected");
        // The cloud-or-local choice is made at connect time, so it reflects network state at that
        // moment rather than at onCreate.
        scanner.startScan(useCloudScan());
    }

    @Override
    public void onServiceDisconnected() {
        SecurityLog.debug("WatchDogService->onServiceDisconnected");
        // Clears the running flag before stopping, so a later cancelBackgroundScan becomes a
        // no-op.
        scanRunning = false;
        stopSelf();
    }

    @Override
    public void onScanStarted() {
        scanner.requestScanStatus(true);
    }

    @Override
    public void onScanProgress(int resultCount, int progress, int MalwareCount, ArrayList<ParcelableAmScanResult> result) {
        SecurityLog.debug("WatchDogService->onScanProgress");
        // Status is re-requested only when the malware count is exactly 1. Any other count ends
        // the polling loop started in onScanStarted.
        if (MalwareCount == 1) {
            SecurityLog.debug("WatchDogService->onScanProgress: continue to check status");
            scanner.requestScanStatus(true);
        }
    }

    @Override
    public void onListTypeChanged(int listType) {
    }

    @Override
    public void onScanCanceled() {
        SecurityLog.debug("WatchDogService->onScanCanceled");
    }

    @Override
    public void onScanCompleted() {
        SecurityLog.debug("WatchDogService->onScanCompleted");
        // The running flag is cleared first, then stop is requested through the stopRequested
        // guard, and the scanner is disconnected last.
        scanRunning = false;

        if (!stopRequested) {
            stopRequested = true;
            stopSelf();
        }

        scanner.disconnect(false);
    }
}
