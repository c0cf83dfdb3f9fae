/*
 * Posts notification 2 for one of two storage events named in the intent. onHandleIntent copies
 * the type and size extras into fields, and showNotification reads them to pick the title and
 * text. For a full-storage event, buildHeadsUpView first creates a heads-up layout with a clean
 * button, which showNotification attaches.
 */
package com.samsung.android.sm.ui.notification;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.secutil.Log;
import android.widget.RemoteViews;

import com.samsung.android.sm.R;
import com.samsung.android.sm.base.SmApplication;
import com.samsung.android.sm.common.CommonUtils;

public class StorageHeadUpNotificationService extends IntentService {
    private static final String TAG = StorageHeadUpNotificationService.class.getSimpleName();
    private Context context;
    /**
     * -1 means no event. onHandleIntent sets it only to a type taken from the intent.
     */
    private int storageType = -1;
    /**
     * Size from the storage_size extra; it is only shown in the cache-cleaned text.
     */
    private long storageSize = 0;
    private RemoteViews headsUpView = null;

    public StorageHeadUpNotificationService() {
        super("StorageHeadUpNotification Service");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        context = this;

        String action = intent.getAction();

        Log.secI(TAG, "action : " + action);

        switch (action) {
            case "com.samsung.android.sm.ACTION_SHOW_HEADUP_STORAGE": {
                CommonUtils.cancelNotification(2, context);
                int type = intent.getIntExtra("storage_type", -1);
                long size = intent.getLongExtra("storage_size", 0);
                // A missing storage_type extra reads as -1, and then nothing is posted.
                if (type != -1){
                    storageType = type;
                    storageSize = size;
                    showNotification();
                }

            }
            break;
        }
    }

    private void showNotification() {
        Resources res = context.getResources();

        String title = null;
        String content = null;

        // 4096: storage full, 4097: cache cleaned
        if (storageType == 4096) {
            // Only the full-storage type gets the custom heads-up layout.
            buildHeadsUpView();

            title = res.getString(R.string.storage_full);
            content = res.getString(R.string.storage_full_notification_text);
        } else if (storageType == 4097) {
            title = res.getString(R.string.cache_result);
            // For the cache-cleaned type, the size is formatted into the cache_clean_result
            // template. Any other type leaves title and content null.
            content = CommonUtils.formatSizeWithTemplate(context, storageSize, R.string.cache_clean_result);
        }

        Intent storageIntent = new Intent("com.samsung.android.sm.ACTION_STORAGE");

        final PendingIntent pendingClickIntent =
                PendingIntent.getActivity(context, 0, storageIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        NotificationManager notificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        // High priority together with a default sound lets the system show this as a heads-up
        // notification.
        Notification noti = new Notification.Builder(context)

                .setPriority(Notification.PRIORITY_HIGH)
                .setDefaults(Notification.DEFAULT_SOUND)
                .setSmallIcon(R.drawable.stat_notify_smart_manager)
                .setContentIntent(pendingClickIntent)
                .setContentText(content)
                .setStyle(new Notification.BigTextStyle().bigText(content))
                .setContentTitle(title)
                .build();
        // headsUpContentView is set only when buildHeadsUpView has created a layout.
        if (headsUpView != null)
            noti.headsUpContentView = headsUpView;
        noti.flags |= Notification.FLAG_AUTO_CANCEL;
        noti.flags |= Notification.FLAG_LOCAL_ONLY;

        notificationManager.notify(2, noti);
    }

    private void buildHeadsUpView() {
        if (storageType == 4096) {
            Intent cleanIntent = new Intent("com.samsung.android.sm.ACTION_STORAGE");
            cleanIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            cleanIntent.putExtra("fromNoti", true);

            // Request code 1 keeps this PendingIntent separate from the click intent, which has
            // the same action and request code 0. Extras do not count when PendingIntents are
            // matched, so with equal codes FLAG_CANCEL_CURRENT would cancel the other one.
            final PendingIntent pendingCleanIntent =
                    PendingIntent.getActivity(context, 1, cleanIntent, PendingIntent.FLAG_CANCEL_CURRENT);

            headsUpView = new RemoteViews(context.getPackageName(), R.layout.headsup_storage_remoteview);
            headsUpView.setOnClickPendingIntent(R.id.btn_clean, pendingCleanIntent);
            // When CommonUtils.isShowButtonBackground is true, the clean button gets the
            // greyed_out color through setBackgroundResource.
            if (CommonUtils.isShowButtonBackground(context))
                headsUpView.setInt(R.id.btn_clean, "setBackgroundResource", R.color.greyed_out);

            if (SmApplication.isPropertyEnabled("dark_notification")) {
                headsUpView.setTextColor(R.id.content_text, Color.WHITE);
            }
        }
    }
}
