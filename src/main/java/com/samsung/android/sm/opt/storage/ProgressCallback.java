/*
 * Collects residual folders the CM service reports, sizing each through the owning service's
 * cleaner and appending a RESIDUAL entry to the shared list. On completion it adds its running
 * total to the service's junk size, sets bit 4 in cleanStartId and calls cleanJunkFiles(15). The
 * four scan callbacks set bits 1, 2, 4 and 8, which together make 15.
 */
package com.samsung.android.sm.opt.storage;

import android.os.RemoteException;

import com.lorvono.ipc.IResidualCallback;
import com.samsung.android.sm.opt.storage.media.JunkFileCleaner.JunkType;

class ProgressCallback extends IResidualCallback.Stub
{
    final StorageCleanIntentService service;
    private long totalSize;

    ProgressCallback(StorageCleanIntentService service)
    {
        super();
        this.totalSize = 0;
        this.service = service;
    }

    @Override
    public void onProgress(int progress) throws RemoteException
    {
        // do nothing.
    }

    @Override
    public boolean onFileFound(String deletingPath, int type) throws RemoteException
    {
        // Always false, which the service receives as the answer for every found file.
        return false;
    }

    @Override
    public void onResidualDetected(String path, String packageName, boolean safe, String description)
            throws RemoteException
    {
        // Without a cleaner the entry is dropped and its size not counted.
        if (service.cleaner != null)
        {
            long size = service.cleaner.getDirectorySize(path);

            // Stored as deletable when the service marks it safe, and selected from the start.
            JunkItem2 junk = new JunkItem2(JunkType.RESIDUAL, null, path, null, size, safe, description, null, true);
            service.junkEntries.add(junk);
            totalSize += size;
        }
    }

    @Override
    public void onComplete() throws RemoteException
    {
        service.junkSize += totalSize;
        service.cleanStartId |= 4;
        service.cleanJunkFiles(15);
    }
}
