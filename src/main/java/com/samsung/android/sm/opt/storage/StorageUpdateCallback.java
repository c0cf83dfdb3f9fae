package com.samsung.android.sm.opt.storage;

import android.util.secutil.Log;

/**
 * Ends an update run of StorageScanService: once the update finishes it unbinds the scanner from
 * the CM service and stops the service. It relies on manager having been set in onStartCommand
 * before completion can arrive.
 */
class StorageUpdateCallback implements JunkScanner.UpdateCompleteListener
{

    final StorageScanService service;

    StorageUpdateCallback(StorageScanService service)
    {
        super();
        this.service = service;
    }

    @Override
    public void onComplete()
    {
        Log.secV(StorageScanService.TAG, "Sdk update complete. Stop self");

        service.manager.unbindCmService();
        service.stopSelf();
    }
}
