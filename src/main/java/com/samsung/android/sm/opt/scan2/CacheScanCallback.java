/*
 * Relays app-cache scan events from the remote cleaner service to the manager's handler as
 * messages. Progress goes out as what 1, the cache count as 2, each cache entry as 3 carrying a
 * JunkItem2, and the end of the scan as 4 carrying the summed size. The count, entry and end
 * messages use arg1 1 to mark this scan part. Each entry's directory size is computed when it
 * arrives and added to a running total.
 */
package com.samsung.android.sm.opt.scan2;

import android.os.Message;
import android.os.RemoteException;
import android.util.secutil.Log;

import com.lorvono.ipc.ProgressCallback;
import com.samsung.android.sm.opt.storage.JunkItem2;
import com.samsung.android.sm.opt.storage.media.JunkFileCleaner;

class CacheScanCallback extends ProgressCallback.stub {
    final StorageScanManager.ScanTask task;

    private int scanMask;
    private long cleanedSize;

    CacheScanCallback(StorageScanManager.ScanTask scanTask) {
        task = scanTask;
    }

    @Override
    public void onCacheProgress(int i) throws RemoteException {
        Log.secD(StorageScanManager.TAG, "App cache scan start " + i);
        // Keeps the mask so the later count message can carry it as its object.
        scanMask = i;
        task.manager.handler.sendMessage(task.manager.handler.obtainMessage(1, i, 1));
    }

    @Override
    public boolean hasCache(String s, int cacheCount) throws RemoteException {
        Log.secD(StorageScanManager.TAG, "mScanCacheCallback: " + cacheCount);

        Message msg = task.manager.handler.obtainMessage(2,
                1, cacheCount, scanMask);
        task.manager.handler.sendMessage(msg);
        // Always answers false to the service.
        return false;
    }

    @Override
    public void onCacheEntry(String packageName, String cachePath, String cacheLable, boolean isRisk, String time, String cacheDesc) throws RemoteException {
        long dirSize = task.manager.computeDirSize(cachePath);
        // The running total is sent, boxed as a Long, in the end message, and the handler adds it
        // to junkSize.
        cleanedSize += dirSize;
        JunkItem2 item = new JunkItem2(JunkFileCleaner.JunkType.CACHE, packageName, cachePath, cacheLable, dirSize,
                isRisk, time, cacheDesc, true);

        Message msg = task.manager.handler.obtainMessage(3,
                1, 0, item);
        task.manager.handler.sendMessage(msg);
    }

    @Override
    public void onCacheReady() throws RemoteException {
        Log.secD(StorageScanManager.TAG, "App cache scan end");

        Message msg = task.manager.handler.obtainMessage(4,
                1, 0, cleanedSize);
        task.manager.handler.sendMessage(msg);
    }
}
