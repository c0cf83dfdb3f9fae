/*
 * Posts and removes security notifications under one fixed tag, with the id telling them apart.
 * The instance methods choose the id and text, and the static show and cancel helpers do the
 * posting, shared with ScanResultNotifier. A singleton holds the application context so no
 * Activity is kept alive.
 */
package com.samsung.android.sm.common.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.samsung.android.sm.R;

/**
 * The older scan service's security notifications: the threats found and the end of a scan that
 * found none. They use the security notification's tag, so a newer one of the same id replaces
 * them.
 */
public class SecurityNotifier {
    /**
     * Package-visible so ScanResultNotifier posts under the same tag. A notification is identified
     * by tag and id together, so cancel must pass both.
     */
    static final String TAG = "com.samsung.android.sm.security.NotificationService";
    private static final int ID_THREATS = 8192;
    private static final int ID_SCAN_RESULT = 8193;
    private static SecurityNotifier instance;

    private final Context context;

    public static synchronized SecurityNotifier getInstance(Context context) {
        if (instance == null) {
            instance = new SecurityNotifier(context.getApplicationContext());
        }
        return instance;
    }

    private SecurityNotifier(Context context) {
        this.context = context;
    }

    public void notifyThreats(int count) {
        show(context, ID_THREATS, context.getResources().getQuantityString(R.plurals.security_result_message, count, count));
    }

    public void cancelThreats() {
        cancel(context, ID_THREATS);
    }

    public void notifyNoThreat() {
        show(context, ID_SCAN_RESULT, context.getString(R.string.security_result_no_threat));
    }

    public void cancelScanResult() {
        cancel(context, ID_SCAN_RESULT);
    }

    /** Tapping the notification opens the security screen. */
    static void show(Context context, int id, String text) {
        // The notification id doubles as the PendingIntent request code, so each id gets its own
        // pending intent. FLAG_UPDATE_CURRENT refreshes its extras when the same id is shown
        // again.
        Intent intent = new Intent("com.samsung.android.sm.ACTION_SECURITY");
        intent.putExtra("fromNoti", true);
        // Auto-cancel removes the notification when the user taps it. The ticker repeats the
        // content text.
        Notification notification = new Notification.Builder(context)
                .setSmallIcon(R.drawable.stat_notify_smart_manager)
                .setContentTitle(context.getString(R.string.title_security))
                .setContentText(text)
                .setTicker(text)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT))
                .build();
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(TAG, id, notification);
    }

    static void cancel(Context context, int id) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(TAG, id);
    }
}
