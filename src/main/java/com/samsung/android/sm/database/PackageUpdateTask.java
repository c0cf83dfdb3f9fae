/*
 * A Runnable that logs, opens the app database for writing and then sends the low-power engine's
 * update broadcast, in that order.
 */
package com.samsung.android.sm.database;

import android.content.Context;
import android.util.secutil.Log;

import com.samsung.android.sm.database.lowpowercontext.LowpowerContextReceiver;

/**
 * After this app was updated: opens the database, so that a new schema is in place before the
 * first caller, and asks the low-power engine to put the installed apps in the freezer again.
 */
class PackageUpdateTask implements Runnable {
    private final SmPackageUpdateReceiver receiver;
    private final Context context;

    PackageUpdateTask(SmPackageUpdateReceiver receiver, Context context) {
        this.receiver = receiver;
        this.context = context;
    }

    @Override
    public void run() {
        Log.secI(SmPackageUpdateReceiver.TAG, "package updated");
        // Opening for writing is what runs SQLiteOpenHelper's onCreate or onUpgrade. The returned
        // database is not kept, because the helper holds it open.
        SmDatabaseHelper.getInstance(context).getWritableDatabase();
        LowpowerContextReceiver.AppsBroadcastReceiver.sendUpdateBroadcast(context);
    }
}
