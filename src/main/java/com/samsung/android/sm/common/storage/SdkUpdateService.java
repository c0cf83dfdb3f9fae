/*
 * Started service that refreshes storage data through a StorageUpdater, handing it a listener that
 * refers back to this service. The service stops itself when it gets no intent or when the updater
 * reports that no update started. Binding is not supported.
 */
package com.samsung.android.sm.common.storage;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.secutil.Log;

public class SdkUpdateService extends Service {
    static final String TAG = SdkUpdateService.class.getSimpleName();
    StorageUpdater updater;
    private StorageUpdater.UpdateListener updateListener = new SdkUpdateListener(this);

    public SdkUpdateService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // throw null raises a NullPointerException, so any bind attempt fails.
        throw null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            Log.secV(TAG, "intent == null. Stop self");
            stopSelf();
        } else {
            Log.secV(TAG, "update storage SDB DB");
            updater = new StorageUpdater(this);
            // If startUpdate returns true the service keeps running while the update proceeds with
            // updateListener.
            if (!updater.startUpdate(updateListener)) {
                Log.secV(TAG, "update didn't happen. Stop self");
                stopSelf();
            }
        }
        // After being killed the system does not restart the service, so a null intent reaches
        // this method only in other cases.
        return START_NOT_STICKY;
    }
}
