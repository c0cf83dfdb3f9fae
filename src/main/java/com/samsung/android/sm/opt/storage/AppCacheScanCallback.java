/*
 * Forwards the app-cache scan's remote callbacks to the scanner's progress handler with category
 * bit 1. It uses the same what 1 to 4 order as the other scan callbacks: start with the scan id,
 * per-path counts, one JunkItem2 per cache entry, then the summed size. Each entry is sized
 * locally with the scanner's sizeOf before it is wrapped. The handler adds this sum to the global
 * junk total when the end message arrives.
 */
package com.samsung.android.sm.opt.storage;

import android.os.Message;
import android.os.RemoteException;
import android.util.secutil.Log;

import com.lorvono.ipc.ProgressCallback;
import com.samsung.android.sm.opt.storage.media.JunkFileCleaner;

class AppCacheScanCallback extends ProgressCallback.stub {

    private long totalSize;
    private int scanId;

    final JunkScanner.ScanCallbacks owner;

    AppCacheScanCallback(JunkScanner.ScanCallbacks owner) {
        this.owner = owner;
    }

    @Override
    public void onCacheProgress(int id) throws RemoteException{
        Log.secD(JunkScanner.TAG, "App cache scan start " + id);
        scanId = id;
        owner.scanner.progressHandler.sendMessage(owner.scanner.progressHandler.obtainMessage(1,
                id, 1));
    }

    @Override
    public boolean hasCache(String path, int count) throws RemoteException{
        Log.secD(JunkScanner.TAG, "mScanCacheCallback: "+ count);
        Message message = owner.scanner.progressHandler.obtainMessage(2,
                1, count, scanId);
        owner.scanner.progressHandler.sendMessage(message);
        return false;
    }

    @Override
    public void onCacheEntry(String packageName, String cachePath, String dataDir, boolean isSdcard, String permission, String appId) throws RemoteException{
        final long size = owner.scanner.sizeOf(cachePath);

        totalSize += size;

        // Unlike items from the other categories, this item keeps the package name, data directory
        // and app id from the service. The clean task deletes an app's cache by package name only
        // when an item's path is null.
        final JunkItem2 item = new JunkItem2(JunkFileCleaner.JunkType.CACHE, packageName, cachePath,
                dataDir, size, isSdcard, permission, appId, true);
        final Message message = owner.scanner.progressHandler.obtainMessage(3,
                1, 0, item);
        owner.scanner.progressHandler.sendMessage(message);
    }

    @Override
    public void onCacheReady() throws RemoteException{
        Log.secD(JunkScanner.TAG, "App cache scan end");
        // The long total is autoboxed into obj, and the handler unboxes it with a long cast, so it
        // must stay a Long.
        final Message message = owner.scanner.progressHandler.obtainMessage(4,
                1, 0, totalSize);
        owner.scanner.progressHandler.sendMessage(message);
    }
}
