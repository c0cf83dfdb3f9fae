/*
 * Runs battery, RAM and storage optimization as separate background jobs and reports each result
 * plus one completion to an OptimizeListener. Each job's callback sets its own bit in progress,
 * and checkFinished calls onFinished once the expected bits are set, or timeoutHandler does after
 * 20 seconds. startOptimize runs all three; the single start methods run one job. The callback and
 * runnable classes read and write the package-private fields directly.
 */
package com.samsung.android.sm.opt;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.secutil.Log;

import com.samsung.android.sm.base.SmartManagerUtils;
import com.samsung.android.sm.opt.power.AppPowerEntry;
import com.samsung.android.sm.opt.power.OptTargetCountTask;
import com.samsung.android.sm.opt.storage.JunkScanner;
import com.samsung.android.sm.opt.taskmanager.AppListLoader;
import com.samsung.android.sm.opt.taskmanager.MemoryMonitor;
import com.samsung.android.sm.opt.taskmanager.ProcessKiller;

import java.util.ArrayList;

public class SmartOptimizer {

    static final String  TAG = "TAG-SMART: " + SmartOptimizer.class.getSimpleName();

    private ProcessKiller gcTask;
    OptTargetCountTask batteryTask;
    JunkScanner storageTask;
    AppListLoader ramTask;

    private boolean fromWidget = false;
    // bit flags of finished tasks: 1 battery, 2 storage, 4 RAM
    int progress = 0;
    private JunkScanner.CleanListener storageListener = new StorageCallback(this);
    private AppListLoader.Listener ramListener = new RamScanCallback(this);

    Context context;

    MemoryMonitor ramHelper;
    Handler timeoutHandler;
    OptimizeListener listener;

    OptTargetCountTask.Listener batteryListener = new BatteryCallback(this);

    public SmartOptimizer(Context context, OptimizeListener listener){
        this.context = context;
        this.listener = listener;
        // ProgressHandler uses the no-argument Handler constructor, so it binds to the Looper of
        // the thread running this constructor; that thread must have one, and storage results and
        // the timeout are handled there.
        this.timeoutHandler = new ProgressHandler(this);
    }



    /**
     * Check all scanning tasks are finished.
     */
    final synchronized void checkFinished(){
        Log.secD(TAG, "SCAN_ALL: 5 mScanProgress: " + progress);

        // 5 is battery and RAM (1|4), expected from widget runs because startStorageTask skips
        // storage; 7 is all three. Reaching either cancels the timeout so onFinished fires once.
        if( ( this.fromWidget && 5 == progress ) || 7 == progress ) {
            if (null != listener) {
                Log.secD(TAG, "isFromWidget: " + this.fromWidget);
                if(timeoutHandler != null){
                    timeoutHandler.removeMessages(1);
                }

                listener.onFinished();

                if (this.fromWidget == true) {
                    this.fromWidget = false;
                }

                // progress is reset only when a listener is set; with none it keeps its final
                // value.
                progress = 0;
            }
        }
    }



    public interface OptimizeListener{
        void onRamCleaned(long cleanedSize);

        void onStorageCleaned(long cleanedSize);

        void onFinished();

        void onBatteryScanned(ArrayList<AppPowerEntry> targets);
    }

    public void startOptimize(boolean isFromWidget) {
        this.fromWidget = isFromWidget;
        // Clears bits from an earlier run; each runnable skips its work if its bit is already set.
        progress = 0;
        startBatteryTask();
        startRamTask();
        startStorageTask(isFromWidget);
        // The timeout is message 1: runnables posted on this handler (the storage result) are 0.
        timeoutHandler.sendEmptyMessageDelayed(1, 20000L);
        // A different survey code is sent for widget and non-widget runs.
        SmartManagerUtils.sendFeatureSurveyLog(context, isFromWidget?"0727":"0951");
    }

    public void startBatteryTask() {
        batteryTask = new OptTargetCountTask(context);
        batteryTask.setListener(batteryListener);
        batteryTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void startStorageTask(boolean isFromWidget) {
        // Does nothing for widget runs, so progress never gets bit 2 there.
        if(!isFromWidget){
            storageTask = new JunkScanner(context);
            storageTask.setAutoClean(true);
            storageTask.startScan(storageListener, 4097);
        }
    }

    public void startRamTask() {
        ramTask = new AppListLoader(context);
        ramTask.setListener(ramListener);
        ramTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void cancelAll(){
        // Removing the timeout first keeps ProgressHandler from calling onFinished for a cancelled
        // run.
        if(timeoutHandler != null){
            timeoutHandler.removeMessages(1);
        }
        Log.secV(TAG, "Cancel optimization on user action");
        // Each job is cancelled only while still running, and its reference dropped; progress
        // keeps its bits until the next startOptimize.
        if (batteryTask != null && batteryTask.getStatus() != AsyncTask.Status.FINISHED) {
            Log.secV(TAG, "Cancel battery cleaning task");
            batteryTask.cancel(true);
            batteryTask =null;
        }
        if (storageTask != null && storageTask.getState() != JunkScanner.CleanState.IDLE) {
            Log.secV(TAG, "Cancel storage cleaning task");
            storageTask.cancelScan();
            storageTask.unbindCmService();
            storageTask = null;
        }
        if (ramTask != null && ramTask.getStatus() != AsyncTask.Status.FINISHED) {
            Log.secV(TAG, "Cancel RAM cleaning task");
            ramTask.cancelLoad();
            ramTask = null;
        }

        if (gcTask != null && gcTask.getStatus() != AsyncTask.Status.FINISHED) {
            Log.secV(TAG, "Cancel GC task");
            gcTask.cancelKill();
            gcTask = null;
        }
    }
}
