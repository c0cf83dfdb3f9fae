/*
 * Runs one optimisation in the background when started and reports its results as an
 * OPT_FINISH_FOR_WIDGET broadcast. onStartCommand builds a VocRequester around the listener and
 * starts it. When it reports back, the listener copies the results into the fields, and
 * sendFinishBroadcast packs them into the extras that SimpleWidget and WidgetUpdateReceiver read,
 * then stops the service.
 */
package com.samsung.android.sm.simplewidget;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.secutil.Log;

import java.util.ArrayList;

import com.samsung.android.sm.common.VocRequester;

public class SimpleOptimizationWidgetService extends Service
{
    static final String TAG = "TAG-SMART: " + SimpleOptimizationWidgetService.class.getSimpleName();
    private Context context;
    private VocRequester optimizer;
    int batteryDrainingAppCount = 0;
    int malwareAppCount = 0;
    long ramCleared = 0;
    long storageCleared = 0;

    /**
     * Only the sizes of the two app lists are kept, since the broadcast carries counts, not
     * package names.
     */
    private VocRequester.ResultListener listener = new VocRequester.ResultListener()
    {
        @Override
        public void onOptimizationFinished(long ramCleared, long junkCleared, ArrayList<String> malwareCandidates, ArrayList<String> batteryDrainingApps)
        {
            SimpleOptimizationWidgetService.this.storageCleared = junkCleared;
            SimpleOptimizationWidgetService.this.batteryDrainingAppCount = batteryDrainingApps.size();
            SimpleOptimizationWidgetService.this.ramCleared = ramCleared;
            SimpleOptimizationWidgetService.this.malwareAppCount = malwareCandidates.size();
            SimpleOptimizationWidgetService.this.sendFinishBroadcast();
        }
    };

    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId)
    {
        // A null intent means the system restarted this sticky service. The finish action is still
        // sent, without extras, so the widget leaves its progress state.
        if (intent == null)
        {
            Log.secD(TAG, "service was killed by system ");
            sendBroadcast(new Intent("com.sec.android.intent.action.OPT_FINISH_FOR_WIDGET"));
            stopSelf();
            return START_NOT_STICKY;
        }
        else
        {
            // context is set only here, and sendFinishBroadcast depends on it, so results can be
            // sent only after a start with a non-null intent.
            this.context = this;
            this.optimizer = new VocRequester(context, listener);
            optimizer.runOptimization(false);

            return Service.START_STICKY;
        }
    }

    final void sendFinishBroadcast()
    {
        Intent intent = new Intent("com.sec.android.intent.action.OPT_FINISH_FOR_WIDGET");
        intent.putExtra("storage_cleared_widget", this.storageCleared);
        intent.putExtra("battery_draining_app_count", this.batteryDrainingAppCount);
        intent.putExtra("ram_cleared_widget", this.ramCleared);
        intent.putExtra("malware_app_count", this.malwareAppCount);
        this.context.sendBroadcast(intent);
        stopSelf();
    }
}
