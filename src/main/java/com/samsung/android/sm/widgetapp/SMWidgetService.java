/*
 * An unbound service, restarted by the system if killed, that watches storage and app usage.
 * onCreate builds a StorageSizeClient reporting to the listener made in the constructor and
 * requests sizes; each start command registers a usage-stats watcher with AppStopHelper, turning
 * on usage access first if missing, and onDestroy unregisters it.
 */
package com.samsung.android.sm.widgetapp;

import android.app.Service;
import android.app.usage.IUsageStatsWatcher;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.util.secutil.Log;

import com.samsung.android.sm.base.SmartManagerUtils;
import com.samsung.android.sm.base.sysinfo.AppStopHelper;
import com.samsung.android.sm.opt.storage.StorageSizeClient;

public class SMWidgetService extends Service {

    static final String logTag = SMWidgetService.class.getSimpleName();

    Context appContext;
    Handler handler;
    private StorageSizeClient storageMonitor;
    private IUsageStatsWatcher usageStatsWatcher;

    private StorageSizeClient.SizeListener storageListener;

    public SMWidgetService() {
        // Binds to the constructing thread's looper; messages go to ServiceHandlerCallback.
        handler = new Handler(new ServiceHandlerCallback(this));
        storageListener = new StorageListenerImpl(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        Log.secD(logTag, "---onCreate Service---");
        initStorage();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.secD(logTag, "---onStartCommand Service---");
        appContext = getApplicationContext();
        // A null intent arrives when the system restarts this sticky service after killing it;
        // that case also sends a storage update broadcast.
        if (intent == null) {
            Intent i = new Intent("com.samsung.android.sm.widget.UPDATE_STORAGE");
            appContext.sendBroadcast(i);
        }
        registerUsageWatcher();
        return START_STICKY;
    }

    final void initStorage() {
        // Needs appContext, so this runs only after onCreate has set it.
        storageMonitor = new StorageSizeClient(appContext, storageListener);
        storageMonitor.requestSizes();
    }

    @Override
    public void onDestroy() {
        Log.secD(logTag, "Service has stopped");
        unregisterUsageWatcher();
        super.onDestroy();
    }

    private void registerUsageWatcher() {
        if (!SmartManagerUtils.hasUsageAccess(getApplicationContext()))
            SmartManagerUtils.setUsageAccessEnable(getApplicationContext(), true);

        // The watcher object is kept across start commands, but registerWatcher is still called on
        // every start.
        if (usageStatsWatcher == null) {
            usageStatsWatcher = new UsageStatsWatcherImpl(this);
        } else {
            Log.secI(logTag, "usgage stats watcher already exists");
        }
        AppStopHelper.registerWatcher(usageStatsWatcher);
    }

    private void unregisterUsageWatcher() {
        AppStopHelper.unregisterWatcher(usageStatsWatcher);
        // Clearing it lets the next start command build a fresh watcher.
        usageStatsWatcher = null;
    }
}
