/*
 * Static helpers that manage SMWidgetService for the widget provider and receivers.
 * isServiceRunning looks for the service class name among running services. Start and stop send an
 * explicit intent through the application context. restartServiceIfNeeded combines the check with
 * a start, and a failed start is logged rather than thrown.
 */
package com.samsung.android.sm.widgetapp;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.util.secutil.Log;

import java.util.List;

public class WidgetServiceHelper {

    public static boolean isServiceRunning(Context appContext) {
        boolean isServiceRunning = false;
        ActivityManager am = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the first 100 running services are returned. If SMWidgetService lies beyond them,
        // it reads as not running and a start is attempted.
        List<ActivityManager.RunningServiceInfo> rs = am.getRunningServices(100);

        if (rs != null) {
            for (ActivityManager.RunningServiceInfo service : rs) {
                if (SMWidgetService.class.getName().equals(service.service.getClassName())) {
                    isServiceRunning = true;
                    break;
                }
            }
        }

        return isServiceRunning;
    }

    public static void startService(Context appContext) {
        Log.secD("SMWidgetUtils", "start SMWidgetService");
        Intent intent = new Intent(appContext, SMWidgetService.class);
        // Starting a service that is already running does not create a second instance; it only
        // delivers another start command.
        appContext.getApplicationContext().startService(intent);
    }

    public static void stopService(Context appContext) {
        Log.secD("SMWidgetUtils", "stop SMWidgetService");
        Intent intent = new Intent(appContext, SMWidgetService.class);
        appContext.getApplicationContext().stopService(intent);
    }

    /**
     * @param appContext to create intents.
     * It checks service running state, and if service is not running restart the SMWidgetService.
     */
    public static void restartServiceIfNeeded(Context appContext) {
        boolean isRunning = isServiceRunning(appContext);
        // Nothing is done when the service is already running, so this is cheap to call on every
        // broadcast.
        if (!isRunning) {
            Log.secD("SMWidgetUtils", "restarting service SmartManagerWidget");
            try {
                startService(appContext);
            } catch (Exception e) {
                Log.secD("SMWidgetUtils", "Exception on starting service from onReceive()." +
                        " Exception = " + e.toString());
            }
        }
    }
}
