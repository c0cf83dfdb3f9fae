/*
 * Runs one optimizer job per start request on a private background thread and reports its outcome
 * as a broadcast. onStartCommand records the start id and posts the intent as message 2000 to
 * ServiceHandler, which picks a battery, RAM or storage task from the action and runs it through a
 * new SmartOptimizer. When the task reports back, ResultNotifier posts message 2001 to the same
 * handler, which broadcasts com.samsung.android.sm.ACTION_RESULT and releases the start id; the
 * service stops itself once no recorded id remains.
 */
package com.samsung.android.sm.opt;

import android.app.Service;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.util.secutil.Log;

import com.samsung.android.sm.base.SmContract.AppFreezer;
import com.samsung.android.sm.opt.power.AppPowerEntry;

import java.util.ArrayList;

public class AutoVocRequestService extends Service {

    private final String tag = AutoVocRequestService.class.getSimpleName();
    private volatile Looper looper;
    public volatile ServiceHandler handler;

    /**
     * Start ids still waiting for a result; written on the main thread in onStartCommand and on
     * the handler thread in removeStartId, so both lock on this list.
     */
    private ArrayList<Integer> startIds = new ArrayList<>();
    /**
     * Most recent start id; stopSelf(int) stops the service only if this matches the newest start
     * request, so a start arriving late keeps it alive.
     */
    private int lastStartId;

    /**
     * Turns SmartOptimizer callbacks, which may come from worker threads, into 2001 messages on
     * the service handler, with the start id in arg1 and the result kind in arg2: 3000 battery,
     * 3001 RAM, 3002 storage.
     */
    public static class ResultNotifier implements SmartOptimizer.OptimizeListener {

        private Handler handler;
        private int startId;
        public ResultNotifier(ServiceHandler handler, int startId) {
            this.handler = handler;
            this.startId = startId;
        }

        @Override
        public void onRamCleaned(long cleanedSize) {
            Message msg = handler.obtainMessage();
            msg.what = 2001;
            msg.arg1 = startId;
            msg.arg2 = 3001;
            msg.obj = cleanedSize;
            handler.sendMessage(msg);
        }

        @Override
        public void onFinished() {
            //do nothing
        }

        @Override
        public void onBatteryScanned(ArrayList<AppPowerEntry> powerList) {
            Message msg = handler.obtainMessage();
            msg.what = 2001;
            msg.arg1 = startId;
            // The scanned list is not sent; sendResult reads package names from the content
            // provider instead.
            msg.arg2 = 3000;
            handler.sendMessage(msg);
        }

        @Override
        public void onStorageCleaned(long cleanedSize) {
            Message msg = handler.obtainMessage();
            msg.what = 2001;
            msg.arg1 = startId;
            msg.arg2 = 3002;
            msg.obj = cleanedSize;
            handler.sendMessage(msg);
        }
    }

    public final class ServiceHandler extends Handler {
        public ServiceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2000 :
                    if (msg.obj != null && msg.obj instanceof Intent) {
                        Intent intent = (Intent)msg.obj;
                        int startId = msg.arg1;

                        // Each request gets its own optimizer and notifier bound to its start id;
                        // the optimizer is built on this handler thread, so its internal Handler
                        // uses this thread's Looper.
                        ResultNotifier resultListener = new ResultNotifier(handler, startId);
                        SmartOptimizer smartOptimizer = new SmartOptimizer(getApplicationContext(), resultListener);
                        handleIntent(intent, startId, smartOptimizer);
                    } else {
                        Log.secW(tag, "wrong intent action");
                    }
                    break;
                case 2001 :
                    int startId = msg.arg1;
                    int resultType = msg.arg2;
                    // The broadcast goes out before the id is released, since releasing the last
                    // id can stop the service.
                    sendResult(resultType, msg);
                    removeStartId(startId);
                    break;
                default :
                    Log.secW(tag, "message type is not defined");
                    break;
            }
        }
    }

    protected void sendResult(int resultType, Message msg) {
        // Stays 0 when a RAM or storage result arrives without a size; an unknown resultType
        // broadcasts nothing, but the caller still releases the start id.
        long value = 0;

        switch(resultType) {
            case 3000:
                Intent intentBat = new Intent("com.samsung.android.sm.ACTION_RESULT");
                intentBat.putExtra("type", "battery");

                ContentResolver resolver = getContentResolver();
                // The names matching this selection become the value extra only when the query
                // returns a cursor; otherwise the battery broadcast carries just the type.
                Cursor cursor = resolver.query(AppFreezer.CONTENT_URI,
                        new String[]{"package_name"},
                        "isAppOptTarget=1 AND (isSMFreezed!=1 AND extras=1)",
                        null , null);
                if (cursor != null) {
                    ArrayList<String> runningupAppList = new ArrayList<>();
                    while (cursor.moveToNext()) {
                        runningupAppList.add(cursor.getString(cursor.getColumnIndex("package_name")));
                    }
                    cursor.close();
                    intentBat.putStringArrayListExtra("value", runningupAppList);
                }
                getBaseContext().sendBroadcast(intentBat);
                break;
            case 3001:
                if (msg.obj != null) {
                    value = (long) msg.obj;
                }
                Intent intentRam = new Intent("com.samsung.android.sm.ACTION_RESULT");
                intentRam.putExtra("type", "ram");
                intentRam.putExtra("value", value);
                sendBroadcast(intentRam);
                break;
            case 3002:
                if (msg.obj != null) {
                    value = (long) msg.obj;
                }
                Intent intentStorage = new Intent("com.samsung.android.sm.ACTION_RESULT");
                intentStorage.putExtra("type", "storage");
                intentStorage.putExtra("value", value);
                sendBroadcast(intentStorage);
                break;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        HandlerThread thread = new HandlerThread("IntentService[" + AutoVocRequestService.class.getSimpleName() + "]");
        thread.start();

        // getLooper blocks until the thread's looper exists, so handler is ready before
        // onStartCommand can post to it.
        looper = thread.getLooper();
        handler = new ServiceHandler(looper);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        synchronized (startIds) {
            startIds.add(startId);
            lastStartId = startId;
        }

        Message msg = handler.obtainMessage();
        msg.what = 2000;
        msg.arg1 = startId;
        msg.obj = intent;
        handler.sendMessage(msg);

        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        Log.secI(tag, "AutoVocRequestService finished.");
        // Stops the handler thread; messages still queued, including late results, are no longer
        // handled.
        looper.quit();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void removeStartId(int startId) {
        synchronized (startIds) {
            try {
                // remove(int) removes by position, so the id is first turned into its index; an id
                // not in the list gives -1, the remove throws, and the catch stops the service
                // anyway.
                startIds.remove(startIds.indexOf(startId));
                if (startIds.size() == 0) {
                    // Example: ids 3 and 4 pending, lastStartId 4; releasing 3 leaves [4],
                    // releasing 4 empties the list and stopSelf(4) stops the service.
                    stopSelf(lastStartId);
                }
            } catch (Exception e) {
                stopSelf(lastStartId);
            }
        }
    }

    protected void handleIntent(Intent intent, int startId, SmartOptimizer smartOptimizer) {
        if (intent != null) {
            String action = intent.getAction();
            Log.secI(tag, "AutoVocRequestService action : " + action);
            if ("com.samsung.android.sm.ACTION_VOC_BATTERY".equals(action)) {
                smartOptimizer.startBatteryTask();
            } else if ("com.samsung.android.sm.ACTION_VOC_RAM".equals(action)) {
                smartOptimizer.startRamTask();
            } else if ("com.samsung.android.sm.ACTION_VOC_STORAGE".equals(action)) {
                // false makes the storage scan run; true would skip it.
                smartOptimizer.startStorageTask(false);
            } else {
                // Other actions start no task, so no result will ever release this id; it is
                // released here instead.
                removeStartId(startId);
            }
        }
    }
}
