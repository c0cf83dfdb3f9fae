/*
 * Shows and cancels the auto-scan's threat notification through SecurityNotifier's shared static
 * helpers, from a singleton holding the application context.
 */
package com.samsung.android.sm.common.notification;

import android.content.Context;

import com.samsung.android.sm.R;

/**
 * The background (auto) scan's result notification: how many threats it found.
 */
public class ScanResultNotifier {
    /**
     * Differs from SecurityNotifier's ids, so under the shared tag this notification sits beside
     * theirs instead of replacing them.
     */
    private static final int ID_AUTO_SCAN = 8194;
    private static ScanResultNotifier instance;

    private final Context context;

    public static synchronized ScanResultNotifier getInstance(Context context) {
        if (instance == null) {
            instance = new ScanResultNotifier(context.getApplicationContext());
        }
        return instance;
    }

    private ScanResultNotifier(Context context) {
        this.context = context;
    }

    public void notifyThreats(int count) {
        SecurityNotifier.show(context, ID_AUTO_SCAN,
                context.getResources().getQuantityString(R.plurals.security_autoscan_detected, count, count));
    }

    public void cancel() {
        SecurityNotifier.cancel(context, ID_AUTO_SCAN);
    }
}
