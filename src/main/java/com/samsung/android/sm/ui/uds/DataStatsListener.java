/*
 * Receives data-stats callbacks from the remote service and passes each one to the service's main
 * handler.
 */
package com.samsung.android.sm.ui.uds;

import android.os.RemoteException;

import com.opera.max.global.sdk.modes.DataStats;

class DataStatsListener extends com.opera.max.global.sdk.modes.DataUpdateListener.Stub {
    final UDSService service;

    DataStatsListener(UDSService s) {
        service = s;
    }

    @Override
    public void onDataUpdated(DataStats stats) throws RemoteException {
        // Binder callbacks arrive on a binder thread, so the stats are posted to mainHandler and
        // handled on that handler's thread.
        service.mainHandler.post(new DataStatsUpdateRunnable(this, stats));
    }
}
