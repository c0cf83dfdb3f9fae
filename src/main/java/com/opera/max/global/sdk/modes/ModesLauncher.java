/*
 * Static helpers that address a fixed external package by explicit component. One binds its modes
 * service with auto-create. The other opens its top-savings activity with a start time, a duration
 * and filters for mobile and Wi-Fi traffic.
 */
package com.opera.max.global.sdk.modes;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

/**
 * The <strong>ModesLauncher</strong> class is a wrapper for initial connection to Opera max components.
 */
public class ModesLauncher {

    public static boolean bindModesService(Context context, ServiceConnection connection) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.opera.max.oem", "com.opera.max.global.sdk.modes.ModesService"));
        // The result only says whether the system accepted the request, and it is false when the
        // component cannot be found or bound. The connection itself arrives later through the
        // ServiceConnection.
        return context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    public static void startTopSavings(Context context, long startTimp, long duration, boolean mobile, boolean wifi) {
        Intent intent = new Intent();
        intent.setClassName("com.opera.max.oem", "com.opera.max.global.sdk.modes.TopSavingsActivity");
        // SINGLE_TOP with CLEAR_TOP reuses an existing instance instead of stacking a new one.
        // NEW_TASK is required because the context may not be an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("extra.start", startTimp);
        intent.putExtra("extra.duration", duration);
        intent.putExtra("extra.include.mobile", mobile);
        intent.putExtra("extra.include.wifi", wifi);
        // Back navigation is always enabled for launches made through this helper.
        intent.putExtra("extra.enable.back", true);
        context.startActivity(intent);
    }
}
