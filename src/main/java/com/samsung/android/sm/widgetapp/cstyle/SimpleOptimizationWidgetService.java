/*
 * Service that runs one optimization pass for the widget and reports the result by broadcast.
 * onStartCommand builds a CleanManager wired to an OptimizationCallback and starts a smart scan.
 * The callback fills ramCleaned, appsClosed and finishedCount, then calls sendFinishBroadcast,
 * which sends OPT_FINISH_FOR_WIDGET with the RAM figures and stops the service.
 */
package com.samsung.android.sm.widgetapp.cstyle;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.secutil.Log;

import com.samsung.android.sm.opt.scan.CleanManager;

public class SimpleOptimizationWidgetService extends Service {
    static final String logTag = "TAG-SMART: " + SimpleOptimizationWidgetService.class.getSimpleName();
    private CleanManager optimizer;
    private CleanManager.OptimizeListener listener = new OptimizationCallback(this);
    private Context context;
    long ramCleaned;
    int appsClosed;
    /**
     * Shared with OptimizationCallback; reset before each scan so the finish is sent when it
     * reaches 2.
     */
    int finishedCount;

    public SimpleOptimizationWidgetService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        int result;
        this.context = this;
        // With a null intent, the finish broadcast is sent without extras, so the widget clears
        // its cleaning flag without showing a toast.
        if (intent == null) {
            Log.secD(logTag, "service was killed by system ");
            Intent intentFinish = new Intent("com.sec.android.intent.action.OPT_FINISH_FOR_WIDGET");
            this.context.sendBroadcast(intentFinish);
            this.stopSelf();
            result = 2;
        } else {
            this.optimizer = new CleanManager(this, this.listener, null, null);
            finishedCount = 0;
            this.optimizer.startSmartScan(true);
            result = 1;
        }
        return result;
    }

    /**
     * Uses context set in onStartCommand; the widget reads RamClean and AppClosed from the extras.
     */
    final void sendFinishBroadcast() {
        Intent intentFinish = new Intent("com.sec.android.intent.action.OPT_FINISH_FOR_WIDGET");
        Bundle bundle = new Bundle();
        bundle.putLong("RamClean", ramCleaned);
        bundle.putInt("AppClosed", appsClosed);
        intentFinish.putExtras(bundle);
        this.context.sendBroadcast(intentFinish);
        this.stopSelf();
    }
}
