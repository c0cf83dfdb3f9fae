/*
 * Started service that, on each start with an intent, makes a JunkScanner and asks it to check for
 * a CM database update. If the scanner declines because the last check is too recent, the service
 * stops at once; otherwise it stays up until StorageUpdateCallback reports completion and stops
 * it.
 */
package com.samsung.android.sm.opt.storage;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.secutil.Log;

public class StorageScanService extends Service {
    static final String TAG = StorageScanService.class.getSimpleName();
    private JunkScanner.UpdateCompleteListener callback;
    JunkScanner manager;

    public StorageScanService() {
        super();
        callback = new StorageUpdateCallback(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw null;
    }

    @Override
    public int onStartCommand(Intent intent, int flag, int startId) {

        // A null intent leads straight to stopSelf.
        if (intent == null) {
            Log.secV(TAG, "intent == null. Stop self");
            stopSelf();
        } else {
            Log.secV(TAG, "update storage SDB DB");
            // A new scanner is made on each start, and the callback later reads this field to
            // unbind.
            manager = new JunkScanner(this);
            if (!manager.checkUpdate(callback)) {
                Log.secV(TAG, "update didn't happen. Stop self");
                stopSelf();
            }
        }

        // START_NOT_STICKY keeps the system from recreating the service after it is killed.
        return START_NOT_STICKY;
    }
}
