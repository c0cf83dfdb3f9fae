package com.samsung.android.sm.opt.storage;

import android.os.RemoteException;

import com.lorvono.ipc.Listener;
import com.samsung.android.sm.opt.storage.media.JunkFileCleaner.JunkType;

/**
 * Collects ad-related folders the CM service reports, sizing each through the owning service's
 * cleaner and adding a deletable ADVERT entry to the shared list. When done it adds its total to
 * the service's junk size, sets bit 8 in cleanStartId and calls cleanJunkFiles(15).
 */
class UpdateCallback extends Listener.Proxy
{

    final StorageCleanIntentService service;
    private long totalSize;

    UpdateCallback(StorageCleanIntentService service)
    {
        super();
        this.service = service;
    }

    @Override
    public void onStateChanged(int state) throws RemoteException
    {
        // Do nothing.
    }

    @Override
    public void onEvent(String text, String deletingPath) throws RemoteException
    {
        // Without a cleaner the entry is dropped and its size not counted.
        if (service.cleaner != null)
        {
            long size = service.cleaner.getDirectorySize(deletingPath);
            // The event text is stored as the title; ad entries are always marked deletable and
            // selected.
            JunkItem2 junk = new JunkItem2(JunkType.ADVERT, null, deletingPath, null, size, true, null, text, true);
            service.junkEntries.add(junk);
            totalSize += size;
        }
    }

    @Override
    public boolean canHandle(String path, int type) throws RemoteException
    {
        // Always false for every path and type.
        return false;
    }

    @Override
    public void onDone() throws RemoteException
    {
        service.junkSize += totalSize;
        service.cleanStartId |= 8;
        service.cleanJunkFiles(15);
    }
}
