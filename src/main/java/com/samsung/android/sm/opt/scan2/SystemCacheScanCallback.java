/*
 * Relays a system-cache scan into StorageScanManager's handler, with 2 in each message's tag slot.
 * onProgress posts what 1, shouldSkip posts what 2 with the scanned count, onItemFound posts what
 * 3 with a SYSTEM_CACHE JunkItem2, and onFinished posts what 4 with the summed size. Unlike the
 * residual and ad scans, the size comes from the caller instead of from walking a path.
 */
package com.samsung.android.sm.opt.scan2;

import android.os.Message;
import android.os.RemoteException;
import android.util.secutil.Log;

import com.lorvono.ipc.SystemCacheCallback;
import com.samsung.android.sm.opt.storage.JunkItem2;
import com.samsung.android.sm.opt.storage.media.JunkFileCleaner.JunkType;

// System cache scan callback class
class SystemCacheScanCallback extends SystemCacheCallback.Stub {
    public int scanType;
    final StorageScanManager.ScanTask owner;
    private long totalSize;

    SystemCacheScanCallback(StorageScanManager.ScanTask owner) {
        this.owner = owner;
    }

    @Override
    public void onProgress(int type) throws RemoteException {
        Log.secD(StorageScanManager.TAG, "System cache scan start " + type);
        scanType = type;
        owner.manager.handler.sendMessage(owner.manager.handler.obtainMessage(
                1, type, 2));
    }

    @Override
    public boolean shouldSkip(String path, int scannedCount) throws RemoteException {
        Log.secD(StorageScanManager.TAG, "mScanSystemCacheCallback: " + scannedCount);
        Message msg = owner.manager.handler.obtainMessage(
                2, 2, scannedCount, scanType);
        owner.manager.handler.sendMessage(msg);
        // Returns false for every path.
        return false;
    }

    @Override
    public void onItemFound(String packageName, String category, long size)
            throws RemoteException {
        // The caller's size is added as given, and no directory is measured.
        totalSize += size;

        // The path is null and the package name fills its own slot instead; the flag after size is
        // false, where the ad items pass true and the residual items pass notified.
        Object o = new JunkItem2(JunkType.SYSTEM_CACHE, null, null,
                packageName, size, false, null, category, true);

        // Notify
        Message msg = owner.manager.handler.obtainMessage(3,
                2, 0, o);
        owner.manager.handler.sendMessage(msg);
    }

    @Override
    public void onFinished() throws RemoteException {
        Log.secD(StorageScanManager.TAG, "System cache scan end");
        Message msg = owner.manager.handler.obtainMessage(4,
                2, 0, totalSize);
        owner.manager.handler.sendMessage(msg);
    }
}
