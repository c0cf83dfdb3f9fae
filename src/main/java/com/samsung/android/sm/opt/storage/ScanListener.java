/*
 * Collects app cache folders the CM service reports, sizing each through the owning service's
 * cleaner and adding a CACHE entry to the shared list. When the cache scan is ready it adds its
 * total to the service's junk size, sets bit 1 in cleanStartId and calls cleanJunkFiles(15).
 */
package com.samsung.android.sm.opt.storage;

import android.os.RemoteException;

import com.lorvono.ipc.ProgressCallback;
import com.samsung.android.sm.opt.storage.media.JunkFileCleaner.JunkType;

class ScanListener extends ProgressCallback.stub
{
    final StorageCleanIntentService service;
    private long totalSize;

    ScanListener(StorageCleanIntentService service)
    {
        super();
        this.totalSize = 0;
        this.service = service;
    }

    @Override
    public void onCacheProgress(int progress) throws RemoteException
    {
        // Do nothing.
    }

    @Override
    public boolean hasCache(String pkgName, int category) throws RemoteException
    {
        // Always false for every package and category.
        return false;
    }

    @Override
    public void onCacheEntry(String pkgName, String cacheDir, String appName, boolean safe, String description,
            String processName) throws RemoteException
    {
        // Without a cleaner the entry is dropped and its size not counted.
        if (service.cleaner != null)
        {
            long size = service.cleaner.getDirectorySize(cacheDir);
            // The process name is stored as the title; deletable follows the service's safe flag.
            JunkItem2 junk = new JunkItem2(JunkType.CACHE, pkgName, cacheDir, appName, size, safe, description,
                    processName, true);
            service.junkEntries.add(junk);
            totalSize += size;
        }
    }

    @Override
    public void onCacheReady() throws RemoteException
    {
        service.junkSize += totalSize;
        service.cleanStartId |= 1;
        service.cleanJunkFiles(15);
    }
}
