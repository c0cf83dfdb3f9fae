/*
 * Receives intents on a worker thread, builds one VocRequester wired to a VocServiceCallback
 * listener on first use, and posts each intent's action as an ActionRunnable to the main looper
 * after 10 ms.
 */
package com.samsung.android.sm.common.voc;

import android.app.IntentService;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.samsung.android.sm.common.VocRequester;

public class AutoVocRequestService extends IntentService {
    final String logTag = AutoVocRequestService.class.getSimpleName();

    private Handler handler;
    VocRequester requester;

    VocRequester.ResultListener resultListener = new VocServiceCallback(this);

    public AutoVocRequestService() {
        super("AutoVocRequestService");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Set on the main thread before the start request is queued, so handler already exists
        // when onHandleIntent runs for that intent.
        handler = new Handler(Looper.getMainLooper());
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Created once and reused for every later intent, with the same result listener.
        if (requester == null) {
            requester = new VocRequester(getApplicationContext(), resultListener);
        }

        if (intent != null) {
            String action = intent.getAction();
            handler.postDelayed(new ActionRunnable(AutoVocRequestService.this, action), 10);
        }
    }
}
