/*
 * Receives the binder of the traffic service that DataUsageFragment binds in onCreate, stores its
 * TotalDataService interface on the fragment and triggers an immediate refresh of the data usage
 * view. A disconnect is only logged, and the stored interface is not cleared.
 */
package com.samsung.android.sm.ui.dashboard;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.secutil.Log;

import com.samsung.android.traffic.TotalDataService;

class TotalDataServiceConnection implements ServiceConnection {
    final DataUsageFragment fragment;

    TotalDataServiceConnection(DataUsageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onServiceConnected(ComponentName className, IBinder service) {
        Log.i("ServiceConnection", "onServiceConnected() called");

        // Stored before onDataUsageUpdated runs, because that method reads the total through this
        // field.
        fragment.totalDataService = TotalDataService.Stub.asInterface(service);
        Log.d(DataUsageFragment.TAG, "totalData" + fragment.totalDataService);
        fragment.onDataUsageUpdated();
    }

    @Override
    public void onServiceDisconnected(ComponentName className) {
        Log.i("ServiceConnection", "onServiceDisconnected() called");
    }
}
