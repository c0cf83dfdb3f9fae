/*
 * Relays one ad-directory scan into StorageScanManager's handler as messages: onStateChanged posts
 * what 1, canHandle posts what 2 for each scanned entry, onEvent posts what 3 carrying an ADVERT
 * JunkItem2, and onDone posts what 4 carrying the summed size. The ScanTask owner supplies both
 * the handler and the directory-size computation. scanType and totalSize are the only state kept
 * between calls.
 */
package com.samsung.android.sm.opt.scan2;

import android.os.Message;
import android.os.RemoteException;
import android.util.secutil.Log;

import com.lorvono.ipc.Listener;
import com.samsung.android.sm.opt.storage.JunkItem2;
import com.samsung.android.sm.opt.storage.media.JunkFileCleaner.JunkType;

// Advertisement file scan callback class
class AdScanCallback extends Listener.Proxy {
    final StorageScanManager.ScanTask owner;
    private long totalSize;
    private int scanType;

    AdScanCallback(StorageScanManager.ScanTask owner) {
        this.owner = owner;
    }

    @Override
    public void onStateChanged(int type) throws RemoteException {

        Log.secD(StorageScanManager.TAG, "Ad scan start " + type);
        // Kept so that each later canHandle message can carry it as its object.
        scanType = type;
        // Here 8 sits in arg2 with the type in arg1, while every later message puts 8 in arg1, so
        // a receiver must read the slots by message kind.
        owner.manager.handler.sendMessage(owner.manager.handler.obtainMessage(
                1, type, 8));
    }

    @Override
    public boolean canHandle(String path, int scannedCount) throws RemoteException {
        Log.secD(StorageScanManager.TAG, "mScanAdDirCallback: " + scannedCount);
        Message msg = owner.manager.handler.obtainMessage(
                2, 8, scannedCount, scanType);
        owner.manager.handler.sendMessage(msg);
        // Returns false for every path.
        return false;
    }

    @Override
    public void onEvent(String dirName, String path) throws RemoteException {

        long size = owner.manager.computeDirSize(path);
        // Sums every onEvent size since construction, and nothing here resets it, so onDone
        // reports the whole total.
        totalSize += size;

        Object o = new JunkItem2(JunkType.ADVERT, null, path, null, size,
                true, null, dirName, true);

        // Notify
        Message msg = owner.manager.handler.obtainMessage(3, 8, 0,
                o);
        owner.manager.handler.sendMessage(msg);
    }

    @Override
    public void onDone() throws RemoteException {
        Log.secD(StorageScanManager.TAG, "Ad scan end");
        // Notify
        Message msg = owner.manager.handler.obtainMessage(4, 8,
                0, totalSize);
        owner.manager.handler.sendMessage(msg);
    }
}
