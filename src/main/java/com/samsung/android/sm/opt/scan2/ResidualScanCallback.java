/*
 * Relays a residual-file scan into StorageScanManager's handler. onProgress posts what 1,
 * onFileFound posts what 2 with the running count, onResidualDetected posts what 3 carrying a
 * RESIDUAL JunkItem2 sized by walking its directory, and onComplete posts what 4 with the summed
 * size. Each message carries 4 in the slot where the ad scan puts 8.
 */
package com.samsung.android.sm.opt.scan2;

import android.os.Message;
import android.os.RemoteException;
import android.util.secutil.Log;

import com.lorvono.ipc.IResidualCallback;
import com.samsung.android.sm.base.SmApplication;
import com.samsung.android.sm.opt.storage.JunkItem2;
import com.samsung.android.sm.opt.storage.media.JunkFileCleaner.JunkType;

// Residual file scan callback class
class ResidualScanCallback extends IResidualCallback.Stub {
    /**
     * Set by onProgress and sent as the object of each onFileFound message.
     */
    public int scanType;
    final StorageScanManager.ScanTask owner;
    private long totalSize;

    ResidualScanCallback(StorageScanManager.ScanTask owner) {
        this.owner = owner;
    }

    @Override
    public void onProgress(int type) throws RemoteException {
        Log.secD(StorageScanManager.TAG, "Residual scan start " + type);
        scanType = type;
        owner.manager.handler.sendMessage(owner.manager.handler.obtainMessage(
                1, type, 4));
    }

    @Override
    public boolean onFileFound(String path, int scannedCount) throws RemoteException {
        Log.secD(StorageScanManager.TAG, "mScanResidualCallback: " + scannedCount);
        Message msg = owner.manager.handler.obtainMessage(
                2, 4, scannedCount, scanType);
        owner.manager.handler.sendMessage(msg);
        // Returns false for every path.
        return false;
    }

    @Override
    public void onResidualDetected(String path, String pkgName, boolean notified,
            String filter) throws RemoteException {
        Log.secI(StorageScanManager.TAG, "residual found : " + path);

        // computeDirSize runs on the calling thread before the message is posted, so a large
        // directory delays the notice.
        long size = owner.manager.computeDirSize(path);
        totalSize += size;

        // The package name is attached only when the chn.storage.junkfile_list property is
        // enabled; otherwise that slot is null and the two items differ in nothing else.
        Object o = SmApplication.isPropertyEnabled("chn.storage.junkfile_list") ?
                new JunkItem2(JunkType.RESIDUAL, null, path, null, size,
                        notified, filter, pkgName, true) :
                new JunkItem2(JunkType.RESIDUAL, null, path, null, size,
                        notified, filter, null, true);

        // Notify
        Message msg = owner.manager.handler.obtainMessage(3,
                4, 0, o);
        owner.manager.handler.sendMessage(msg);
    }

    @Override
    public void onComplete() throws RemoteException {
        Log.secD(StorageScanManager.TAG, "Residual scan end");
        Message msg = owner.manager.handler.obtainMessage(4,
                4, 0, totalSize);
        owner.manager.handler.sendMessage(msg);
    }
}
