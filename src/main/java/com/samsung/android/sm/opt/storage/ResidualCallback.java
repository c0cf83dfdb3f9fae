/*
 * Collects system cache items the CM service reports into the owning service's shared list as
 * SYSTEM_CACHE entries, keeping a running total. On finishing it adds that total to the service's
 * junk size, sets bit 2 in cleanStartId and calls cleanJunkFiles(15).
 */
package com.samsung.android.sm.opt.storage;

import android.os.RemoteException;

import com.lorvono.ipc.SystemCacheCallback;
import com.samsung.android.sm.opt.storage.media.JunkFileCleaner.JunkType;

class ResidualCallback extends SystemCacheCallback.Stub
{

    final StorageCleanIntentService service;
    private long totalSize;

    ResidualCallback(StorageCleanIntentService service)
    {
        super();
        this.service = service;
    }

    @Override
    public void onProgress(int progress) throws RemoteException
    {
        // Do nothing.
    }

    @Override
    public boolean shouldSkip(String path, int category) throws RemoteException
    {
        // Always false, so the service is never asked to skip a path.
        return false;
    }

    @Override
    public void onItemFound(String name, String path, long size) throws RemoteException
    {
        // The size comes with the call, so unlike the other scan callbacks no cleaner is needed
        // and every item is kept.
        totalSize += size;
        // The name goes into the label field and the path into the title field; the item is not
        // deletable and starts selected.
        JunkItem2 junk = new JunkItem2(JunkType.SYSTEM_CACHE, null, null, name, size, false, null, path, true);
        service.junkEntries.add(junk);
    }

    @Override
    public void onFinished() throws RemoteException
    {
        service.junkSize += totalSize;
        service.cleanStartId |= 2;
        service.cleanJunkFiles(15);
    }
}
