package com.samsung.android.sm.database;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.secutil.Log;

/**
 * This receiver reacts on app update action {@link Intent#ACTION_MY_PACKAGE_REPLACED}, and
 * then it starts the {@link PackageUpdateTask} on a new thread.
 */
public class SmPackageUpdateReceiver extends BroadcastReceiver {
    static final String TAG = SmPackageUpdateReceiver.class.getSimpleName();
    @Override
    public void onReceive(Context context, Intent intent) {
        final Context appContext = context.getApplicationContext();
        final String action = intent.getAction();
        Log.secI(TAG, "Received action : " + action);
        // Only ACTION_MY_PACKAGE_REPLACED starts work; every other action is logged and ignored.
        switch (action) {
        case Intent.ACTION_MY_PACKAGE_REPLACED:
            // The application context is taken before the thread starts because the receiver's own
            // context is only meant for use during onReceive. The update task runs on a new thread
            // so that onReceive returns without waiting for it.
            new Thread(new PackageUpdateTask(this, appContext)).start();
            break;
        default:
            break;
        }
    }

}
