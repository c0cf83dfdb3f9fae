/*
 * Keeps a storage size client and two receivers, one for battery changes and one for screen
 * on/off, alive for the service's lifetime. All three are set up in onCreate on the application
 * context and released in onDestroy. Binding is refused by returning null from onBind. When the
 * platform restarts the service with a null intent, it broadcasts the edge update action.
 */
package com.samsung.android.sm.smartmanageredge;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.util.secutil.Log;

import com.samsung.android.sm.opt.storage.StorageSizeClient;

public class SMEdgeService extends Service {
    static final String logTag = "TAG-SM-EDGE: " + SMEdgeService.class.getSimpleName();
    boolean registered;
    boolean screenOn;
    int serviceState;
    Context appContext;
    private StorageSizeClient storageMonitor;
    private BroadcastReceiver screenReceiver = new ScreenStateReceiver(this);
    BroadcastReceiver batteryReceiver = new BatteryChangedReceiver(this);
    private StorageSizeClient.SizeListener storageListener = new StorageStateListener(this);

    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        Log.secD(logTag, "onCreate()");
        startStorageMonitor();
        IntentFilter intentFilter = new IntentFilter("android.intent.action.BATTERY_CHANGED");
        // Registered on the application context, and onDestroy unregisters from
        // getApplicationContext(), so both calls use the same context.
        appContext.registerReceiver(batteryReceiver, intentFilter);
        IntentFilter screenIntentFilter = new IntentFilter("android.intent.action.SCREEN_ON");
        screenIntentFilter.addAction("android.intent.action.SCREEN_OFF");
        appContext.registerReceiver(screenReceiver, screenIntentFilter);
    }

    public int onStartCommand(Intent intent, int flag, int startId) {
        // A null intent means the platform restarted the service itself, not a startService call,
        // so the edge update action is broadcast from here.
        if (intent == null) {
            Log.secD(logTag, "service restarted.");
            sendBroadcast(new Intent("com.samsung.android.sm.edge.UPDATE_EDGE"));
        }
        return 1;
    }

    private void startStorageMonitor() {
        // The storage listener is created with the service instance, so it must exist before this
        // client is built; field initializers run before onCreate.
        this.storageMonitor = new StorageSizeClient(this.appContext, this.storageListener);
        this.storageMonitor.requestSizes();
    }

    public void onDestroy() {
        try {
            // Both receivers are assigned at construction, so these checks only guard against a
            // field being cleared elsewhere.
            if (batteryReceiver != null) {
                getApplicationContext().unregisterReceiver(batteryReceiver);
            }
            if (screenReceiver != null) {
                getApplicationContext().unregisterReceiver(screenReceiver);
            }
            this.storageMonitor.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.secD(logTag, "Service has stopped");
        super.onDestroy();
    }
}
