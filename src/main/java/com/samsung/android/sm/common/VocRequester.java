/*
 * Collects the callbacks of one SmartOptimizer run into fields and releases them as a single
 * onOptimizationFinished call. runOptimization clears the fields and starts the optimizer. RAM and
 * battery results are stored as they arrive. onFinished and onStorageCleaned each try to report,
 * and the report goes out once the end has arrived and, unless the run came from the widget, the
 * storage result has too. A delayed main-thread callback stops waiting for the storage result one
 * second after the end.
 */
package com.samsung.android.sm.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.samsung.android.sm.opt.SmartOptimizer;
import com.samsung.android.sm.opt.power.AppPowerEntry;

import java.util.ArrayList;

/**
 * Runs one optimisation through SmartOptimizer and hands its results to the listener in one call:
 * RAM freed, junk cleaned, the installed malware and the battery-draining apps found.
 */
public class VocRequester implements SmartOptimizer.OptimizeListener {

    /**
     * The listener receives its own copy of the draining-app list, so clearing the list on the
     * next run does not change what it was given.
     */
    public interface ResultListener {
        void onOptimizationFinished(long ramCleared, long junkCleared,
                ArrayList<String> malwareCandidates, ArrayList<String> batteryDrainingApps);
    }

    private final Context context;
    private final ResultListener listener;
    private final SmartOptimizer optimizer;
    private long ramCleared;
    private long junkCleared;
    /**
     * True while a storage result is still expected. Widget runs start with it false, so their end
     * alone is enough to report.
     */
    private boolean storagePending;
    /**
     * Set by onFinished and cleared by report, so the results go out once per end even when both
     * the storage callback and the delayed fallback reach report.
     */
    private boolean finished;
    private final ArrayList<String> drainingApps = new ArrayList<>();

    public VocRequester(Context context, ResultListener listener) {
        this.context = context;
        this.listener = listener;
        this.optimizer = new SmartOptimizer(context, this);
    }

    /** fromWidget leaves storage alone, as SmartOptimizer does for its widget callers. */
    public void runOptimization(boolean fromWidget) {
        ramCleared = 0;
        junkCleared = 0;
        drainingApps.clear();
        storagePending = !fromWidget;
        finished = false;
        optimizer.startOptimize(fromWidget);
    }

    @Override
    public void onRamCleaned(long cleanedSize) {
        // Overwrites rather than adds, so the last RAM figure reported during a run is the one
        // passed on.
        ramCleared = cleanedSize;
    }

    @Override
    public synchronized void onStorageCleaned(long cleanedSize) {
        junkCleared = cleanedSize;
        storagePending = false;
        report();
    }

    @Override
    public void onBatteryScanned(ArrayList<AppPowerEntry> targets) {
        if (targets != null) {
            for (AppPowerEntry entry : targets) {
                // Only package names are kept. The power entries themselves are not held after
                // this call.
                drainingApps.add(entry.getPackageName());
            }
        }
    }

    /**
     * SmartOptimizer hands on the junk result 400 ms after it reports the end, or never when the
     * storage clean did not finish in time: the results go out with the junk result, or without it
     * a second after the end.
     */
    @Override
    public synchronized void onFinished() {
        finished = true;
        report();
        // Posted on every end, even when report already went out. Example: end at 0 ms, storage
        // result at 400 ms reports there, and the call at 1000 ms finds finished false and does
        // nothing.
        new Handler(Looper.getMainLooper()).postDelayed(this::reportWithoutJunk, 1000L);
    }

    private synchronized void reportWithoutJunk() {
        storagePending = false;
        report();
    }

    /**
     * Runs only from synchronized methods, so it takes no lock of its own. The malware list is
     * read from the installed packages at report time, not during the run.
     */
    private void report() {
        if (finished && !storagePending) {
            finished = false;
            listener.onOptimizationFinished(ramCleared, junkCleared,
                    CommonUtils.getUnlistedInstalledPackages(context), new ArrayList<>(drainingApps));
        }
    }
}
