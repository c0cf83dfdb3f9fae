/*
 * Runs on the service's main handler and stores the latest stats. It then asks udsHandler to
 * process message 18.
 */
package com.samsung.android.sm.ui.uds;

import android.util.Log;

import com.opera.max.global.sdk.modes.DataStats;

class DataStatsUpdateRunnable implements Runnable {
    final DataStatsListener listener;
    final DataStats stats;

    DataStatsUpdateRunnable(DataStatsListener dataStatsListener, DataStats stats) {
        listener = dataStatsListener;
        this.stats = stats;
    }

    @Override
    public void run() {
        Log.d("UDSService", "IDataUpdateListener - onDataStatsChanged()");
        // The field is set before the message is sent, so the new stats are already in savedStats
        // when udsHandler gets message 18.
        listener.service.savedStats = stats;
        listener.service.udsHandler.obtainMessage(18).sendToTarget();
    }
}
