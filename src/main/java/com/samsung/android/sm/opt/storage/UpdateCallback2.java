/*
 * Receives the cleaner service's update-check and database-update results, records their times in
 * SmPreferences, and forwards each one to the scanner's progress handler.
 */
package com.samsung.android.sm.opt.storage;

import android.os.Message;
import android.os.RemoteException;
import android.util.secutil.Log;

import com.lorvono.ipc.ObserverCallback;

import com.samsung.android.sm.base.SmPreferences;

class UpdateCallback2 extends ObserverCallback.Stub {

    final JunkScanner owner;

    UpdateCallback2(JunkScanner owner) {
        this.owner = owner;
    }

    // update check finished
    @Override
    public void onUpdateFound(int error, long size, String xml) throws RemoteException {
        Log.secI(JunkScanner.TAG, "Update check Finished");

        // Recorded for every check result, whatever the error code.
        SmPreferences.setLastUpdateCheckTime(owner.context, System.currentTimeMillis());

        Message msg = new Message();
        // error, size and xml travel together in one UpdateResult, which the handler unpacks for
        // onUpdateCheckFinished.
        msg.obj = new JunkScanner.UpdateResult(error, size, xml);
        msg.what = 6;
        owner.progressHandler.sendMessage(msg);
    }

    // database update finished
    @Override
    public void onUpdateStatus(int error) throws RemoteException {
        Log.secI(JunkScanner.TAG, "Update DB finished. Error code" + error);

        // Only a zero error code counts as success and updates the success time.
        if (error == 0) {
            SmPreferences.setLastUpdateSuccessTime(owner.context, System.currentTimeMillis());
        }

        Message msg = new Message();
        // Message 7 is sent whatever the error and carries no error code.
        msg.what = 7;
        owner.progressHandler.sendMessage(msg);
    }
}
