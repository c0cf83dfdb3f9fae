/*
 * Passes the system-cache scan's remote callbacks to the scanner's progress handler under category
 * bit 2, using the same start, count, item and end order as the other scan callbacks. Unlike the
 * app-cache, residual and advert callbacks, it takes each item's size from the service instead of
 * measuring the path. It builds SYSTEM_CACHE items with the sdcard flag false and puts the
 * reported permission in the argument the other callbacks use for a package name or app id.
 */
package com.samsung.android.sm.opt.storage;

import android.os.Message;
import android.os.RemoteException;
import android.util.secutil.Log;

import com.lorvono.ipc.SystemCacheCallback;

import com.samsung.android.sm.opt.storage.media.JunkFileCleaner;

class SystemCacheScanCallback extends SystemCacheCallback.Stub {

    private long totalSize;
    public int scanId;

    final JunkScanner.ScanCallbacks owner;

    SystemCacheScanCallback(JunkScanner.ScanCallbacks owner) {
        this.owner = owner;

    }

    @Override
    public void onProgress(int id) throws RemoteException {
        Log.secD(JunkScanner.TAG, "System cache scan start " + id);
        scanId = id;
        owner.scanner.progressHandler.sendMessage(owner.scanner.progressHandler.obtainMessage(1,
                id, 2));
    }

    @Override
    public boolean shouldSkip(String path, int count) throws RemoteException {
        Log.secD(JunkScanner.TAG, "mScanSystemCacheCallback: "+ count);
        Message message = owner.scanner.progressHandler.obtainMessage(2,
                2, count, scanId);
        owner.scanner.progressHandler.sendMessage(message);
        return false;
    }

    @Override
    public void onItemFound(String filePath, String permission, long size) throws RemoteException {
        // Summed exactly as reported, so the total sent by onFinished equals the sum of the posted
        // item sizes.
        totalSize += size;
        final JunkItem2 item =
                new JunkItem2(JunkFileCleaner.JunkType.SYSTEM_CACHE, null, filePath, null, size, false, null,
                        permission, true);
        final Message message = owner.scanner.progressHandler.obtainMessage(3,
                2, 0, item);
        owner.scanner.progressHandler.sendMessage(message);
    }

    @Override
    public void onFinished() throws RemoteException {
        Log.secD(JunkScanner.TAG, "System cache scan end");
        // This sets bit 2 in the handler's scanFlags; without it the flags never reach 15 and the
        // scan never completes.
        final Message message = owner.scanner.progressHandler.obtainMessage(4,
                2, 0, totalSize);
        owner.scanner.progressHandler.sendMessage(message);
    }
}
