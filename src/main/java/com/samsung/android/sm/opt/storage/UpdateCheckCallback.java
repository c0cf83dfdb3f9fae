/*
 * Handles the two stages of a CM database update for StorageCleanIntentService. When an update is
 * found (error 0 and a non-zero size) it posts message code 8197 to the service's handler;
 * otherwise it clears dbUpdating. When the update status arrives it clears dbUpdating, records the
 * success time only for error 0, and posts message code 8198 with this callback's request code.
 */
package com.samsung.android.sm.opt.storage;

import android.os.Message;
import android.os.RemoteException;
import android.util.secutil.Log;

import com.lorvono.ipc.ObserverCallback;
import com.samsung.android.sm.base.SmPreferences;

class UpdateCheckCallback extends ObserverCallback.Stub
{

    final StorageCleanIntentService service;
    final int requestCode;

    UpdateCheckCallback(StorageCleanIntentService service, int requestCode)
    {
        super();
        this.service = service;
        this.requestCode = requestCode;
    }

    @Override
    public void onUpdateFound(int errCode, long size, String extra) throws RemoteException
    {
        Log.secI(StorageCleanIntentService.TAG, "Update check finished. Error = " + errCode + " size = " + size);

        // Example: errCode 0 with size 0, or any non-zero errCode, counts as no update, so only
        // the flag is cleared and no message is sent.
        if (size != 0 && errCode == 0)
        {
            Log.secI(StorageCleanIntentService.TAG, "Update CM DB start : " + size);
            Message msg = service.handler.obtainMessage();
            msg.what = 8197;
            service.handler.sendMessage(msg);
        }
        else
        {
            service.dbUpdating = false;
        }
    }

    @Override
    public void onUpdateStatus(int errCode) throws RemoteException
    {
        Log.secI(StorageCleanIntentService.TAG, "Update DB finished. Error code : " + errCode);
        service.dbUpdating = false;

        if (errCode == 0)
        {
            // Only a successful update moves the stored success time forward.
            SmPreferences.setLastUpdateSuccessTime(service.context, System.currentTimeMillis());
        }

        // The completion message is sent whatever the error code, so the handler always learns
        // that the update ended.
        Message msg = service.handler.obtainMessage();
        msg.what = 8198;
        msg.arg1 = requestCode;
        service.handler.sendMessage(msg);
    }
}
