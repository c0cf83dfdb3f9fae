/*
 * Runs a JunkScanner job chosen by the start intent and passes its result on. A widget request
 * runs a type 4097 scan through widgetListener, clears the static isReady flag until cleaning
 * completes, then stops without any heads-up. Other requests start cleanerTask with task_type 4096
 * or 4097, and scanListener sends a storage heads-up with a type and size, then stops the service.
 * onDestroy unbinds whichever scanners were created.
 */
package com.samsung.android.sm.common.notification;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.secutil.Log;

import com.samsung.android.sm.opt.storage.JunkScanner;

public class StorageHeadsUpService extends Service {
    static final String TAG = "TAG-SMART: " + StorageHeadsUpService.class.getSimpleName();
    private Context context;
    private JunkScanner cleanerTask;
    private JunkScanner widgetCleaner;
    /**
     * Static so other code can see it: false while a widget clean runs, true again in
     * widgetListener's onCleanComplete.
     */
    public static boolean isReady = true;
    /**
     * Set for task type 4097 so onCleanComplete sends no second heads-up; scan completion always
     * sends type 4096, whatever type was requested.
     */
    boolean isFullClean;

    private JunkScanner.CleanListener scanListener = new JunkScanner.CleanListener() {
        @Override
        public void onScanComplete(long size, boolean isFullScan) {
            sendStorageHeadUp(4096, size);
        }

        @Override
        public void onCleanComplete(long size) {
            if (!isFullClean) {
                sendStorageHeadUp(4097, size);
            }
        }
    };

    private JunkScanner.CleanListener widgetListener = new JunkScanner.CleanListener() {

        @Override
        public void onScanComplete(long scanSize, boolean isFullScan) {
        }

        @Override
        public void onCleanComplete(long cleanedSize) {
            Log.secD(TAG, "onStorageCleanComplete");
            Log.secD(TAG, "Clean size: " + cleanedSize);
            StorageHeadsUpService.isReady = true;
            StorageHeadsUpService.this.stopSelf();
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent starts no work, so the service stops at once.
        if (intent == null) {
            this.stopSelf();
        } else {
            this.context = this;
            final int taskType = intent.getIntExtra("task_type", 0);
            final boolean isFromWidget = intent.getBooleanExtra("fromWidget", false);

            Log.secD(TAG, "isFromWidget: " + isFromWidget + " AND TASKTYPE: " + taskType);
            if (isFromWidget) {
                StorageHeadsUpService.isReady = false;

                Log.secD(TAG, "Scannig and Cleaning started");
                widgetCleaner = new JunkScanner(context);
                widgetCleaner.startScan(widgetListener, 4097);

            } else {
                startCleanTask(taskType);
            }
        }
        return START_NOT_STICKY;
    }

    public void startCleanTask(int taskType) {
        cleanerTask = new JunkScanner(context);
        // Any task type other than 4096 or 4097 creates the scanner but starts no scan.
        switch (taskType) {
        case 4096:
            cleanerTask.startScan(scanListener, 4096);
            break;
        case 4097:
            isFullClean = true;
            cleanerTask.startScan(scanListener, 4097);
            break;
        }
    }

    /**
     * Forwards type and size to the storage heads-up service by explicit class name, then stops
     * this service, so only the first result per run gets through.
     */
    final void sendStorageHeadUp(int type, long size) {
        Intent intent = new Intent("com.samsung.android.sm.ACTION_SHOW_HEADUP_STORAGE");
        intent.setClassName(context.getApplicationContext(),
                "com.samsung.android.sm.ui.notification.StorageHeadUpNotificationService");
        intent.putExtra("storage_type", type);
        intent.putExtra("storage_size", size);
        startService(intent);
        this.stopSelf();
    }

    /**
     * Unbinds each scanner that was created so its service connection does not outlive this
     * service.
     */
    @Override
    public void onDestroy() {
        if (cleanerTask != null) {
            cleanerTask.unbindCmService();
        }
        if (widgetCleaner != null) {
            widgetCleaner.unbindCmService();
        }

        super.onDestroy();
    }
}
