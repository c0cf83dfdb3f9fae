/*
 * Receives the results of one optimization run from SmartOptimizer and copies them into fields of
 * the SimpleOptimizationWidgetService it was built with: the count of battery-draining apps, the
 * storage cleared and the RAM cleared. Each result callback only stores and logs its value.
 * onFinished then asks the service to send its finish broadcast.
 */
package com.samsung.android.sm.widgetapp;

import android.util.secutil.Log;

import com.samsung.android.sm.opt.SmartOptimizer;
import com.samsung.android.sm.opt.power.AppPowerEntry;

import java.util.ArrayList;

class OptimizationListenerImpl implements SmartOptimizer.OptimizeListener {
    final SimpleOptimizationWidgetService service;

    OptimizationListenerImpl(SimpleOptimizationWidgetService service) {
        this.service = service;
    }

    @Override
    public void onBatteryScanned(ArrayList<AppPowerEntry> relist) {
        // A null list leaves the previous count in place, so the log line below then reports that
        // older value.
        if (relist != null) {
            service.batteryDrainingAppCount = relist.size();
        }

        Log.secD(SimpleOptimizationWidgetService.logTag, "onBatteryOptimizeComplete  " + service.batteryDrainingAppCount);
    }

    @Override
    public void onStorageCleaned(long storageCleared) {
        service.storageCleared = storageCleared;
        Log.secD(SimpleOptimizationWidgetService.logTag, "onStorageOptimizeComplete  " + service.storageCleared);
    }

    @Override
    public void onRamCleaned(long size) {
        service.ramCleared = size;
        Log.secD(SimpleOptimizationWidgetService.logTag, "onRamOptimizeComplete  " + service.ramCleared);
    }

    @Override
    public void onFinished() {
        Log.secD(SimpleOptimizationWidgetService.logTag, "onSimpleOptimizationComplete  ");
        service.sendFinishBroadcast();
    }
}
