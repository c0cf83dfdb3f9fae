/*
 * Completes the fragment's binding to the total-data service. On connect it wraps the binder in
 * the service interface, stores it on the fragment and at once pulls the used-data total into the
 * dashboard. Disconnection is only logged, so the fragment keeps its last proxy reference.
 */
package com.samsung.android.sm.ui.dashboard.cstyle;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.secutil.Log;

import com.samsung.android.traffic.TotalDataService;

class TotalDataServiceConnection implements ServiceConnection {

    private final MainPagerFragment fragment;

    TotalDataServiceConnection(final MainPagerFragment fragment) {
        this.fragment = fragment;
    }

    public void onServiceConnected(ComponentName className, IBinder service) {
        Log.i("ServiceConnection", "onServiceConnected() called");
        fragment.totalDataService = TotalDataService.Stub.asInterface(service);
        Log.secD("SmartManagerMainPagerFragment", "totalData" + fragment.totalDataService);
        fragment.updateUsedDataFromService();
    }

    public void onServiceDisconnected(ComponentName className) {
            Log.i("ServiceConnection", "onServiceDisconnected() called");
    }
}
