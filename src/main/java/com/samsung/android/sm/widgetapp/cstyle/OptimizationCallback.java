/*
 * Receives completion callbacks from a CleanManager run started by SimpleOptimizationWidgetService
 * and writes the RAM results into that service's fields. The RAM and storage callbacks each
 * increment the service's finishedCount. Whichever of them arrives second brings the count to 2
 * and calls sendFinishBroadcast, so the RAM figures are always in place before the broadcast.
 * onSimpleOptimizationComplete only logs and does not count.
 */
package com.samsung.android.sm.widgetapp.cstyle;

import android.util.secutil.Log;

import com.samsung.android.sm.opt.scan.CleanManager;

class OptimizationCallback implements CleanManager.OptimizeListener {
    final SimpleOptimizationWidgetService service;

    OptimizationCallback(SimpleOptimizationWidgetService service) {
        this.service = service;
    }

    @Override
    public void onStorageOptimizeComplete(long size) {
        Log.secD(SimpleOptimizationWidgetService.logTag, "onStorageOptimizeComplete  ");
        ++this.service.finishedCount;
        if (this.service.finishedCount >= 2) {
            this.service.sendFinishBroadcast();
        }

    }

    @Override
    public void onRamOptimizeComplete2(long cleanRam, int appSize) {
        Log.secI(SimpleOptimizationWidgetService.logTag, "onRamOptimizeComplete() cleanRam : " + cleanRam + " app size " + appSize);
        this.service.appsClosed = appSize;
        // cleanRam is multiplied by 1024 before it is sent as RamClean, e.g. 512 becomes 524288.
        this.service.ramCleaned = cleanRam * 1024L;
        ++this.service.finishedCount;
        if (this.service.finishedCount >= 2) {
            this.service.sendFinishBroadcast();
        }

    }

    @Override
    public void onSimpleOptimizationComplete() {
        Log.secD(SimpleOptimizationWidgetService.logTag, "onSimpleOptimizationComplete  ");
    }
}
