/*
 * Connects the cleaner-service binding to the manager. On connect it wraps the binder as ICleaner
 * and stores it on the manager. When that succeeds, it sets the state to scanning and starts the
 * storage scan task. Disconnection is only logged, and the manager keeps its last service
 * reference.
 */
package com.samsung.android.sm.opt.scan2;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.secutil.Log;

import com.lorvono.ipc.ICleaner;

class CmServiceConnection implements ServiceConnection {
    final StorageScanManager manager;

    CmServiceConnection(StorageScanManager mgr) {
        manager = mgr;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        Log.secD(StorageScanManager.TAG, "CM Service connected");
        manager.cmService = ICleaner.Stub.asInterface(service);

        if (manager.cmService != null) {
            manager.state = StorageScanManager.ScanState.SCANNING;
            manager.startStorageScanTask();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        Log.secD(StorageScanManager.TAG, "CM Service disconnected");
    }
}
