/*
 * Runs one optimization pass for the widget. A start command with an intent launches
 * SmartOptimizer with the listener made in the constructor and, if ready, starts
 * StorageHeadsUpService for the widget; sendFinishBroadcast puts the package-visible result counts
 * into an OPT_FINISH_FOR_WIDGET broadcast and stops the service.
 */
package com.samsung.android.sm.widgetapp;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.secutil.Log;

import com.samsung.android.sm.common.notification.StorageHeadsUpService;
import com.samsung.android.sm.opt.SmartOptimizer;

public class SimpleOptimizationWidgetService extends Service {

    static final String logTag = "TAG-SMART: "
            + SimpleOptimizationWidgetService.class.getSimpleName();

    int batteryDrainingAppCount = 0;
    long ramCleared = 0L;
    long storageCleared = 0L;

    private Context context;
    private SmartOptimizer.OptimizeListener optimizerListener;
    private SmartOptimizer optimizer;

    private int malwareAppCount = 0;

    public SimpleOptimizationWidgetService() {
        optimizerListener = new OptimizationListenerImpl(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // sendFinishBroadcast uses this field, so it must run after a start command has set it.
        context = this;
        int rtnVal;
        if (intent == null) {
            // Restarted by the system without an intent: report finish and stop
            Log.secD(logTag, "service was killed by system ");
            Intent intentOnFinish = new Intent("com.sec.android.intent.action.OPT_FINISH_FOR_WIDGET");
            context.sendBroadcast(intentOnFinish);
            stopSelf();
            rtnVal = START_NOT_STICKY;
        } else {
            optimizer = new SmartOptimizer(context, optimizerListener);

            optimizer.startOptimize(true);

            Intent storageIntent = new Intent(context, StorageHeadsUpService.class);
            storageIntent.putExtra("task_type", 4097);
            storageIntent.putExtra("fromWidget", true);
            // When the storage service is not ready the storage task is only logged and skipped
            // for this run, while the optimizer still runs.
            if (StorageHeadsUpService.isReady) {
                context.startService(storageIntent);
            } else {
                android.util.secutil.Log.secD(logTag, "Please wait to complete process");
            }
            // Sticky, so a run killed before finishing comes back with a null intent and takes the
            // branch above, which still sends the finish broadcast.
            rtnVal = START_STICKY;
        }
        return rtnVal;
    }

    final void sendFinishBroadcast() {
        Intent i = new Intent("com.sec.android.intent.action.OPT_FINISH_FOR_WIDGET");

        i.putExtra("storage_cleared_widget", storageCleared);
        i.putExtra("battery_draining_app_count", batteryDrainingAppCount);

        i.putExtra("ram_cleared_widget", ramCleared);
        i.putExtra("malware_app_count", malwareAppCount);
        // Each of the four counts is 0 unless set before this call; the null-intent broadcast
        // above carries none of these extras.
        context.sendBroadcast(i);
        stopSelf();
    }
}
