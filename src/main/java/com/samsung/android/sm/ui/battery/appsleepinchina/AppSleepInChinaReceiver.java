/*
 * Filters system and setup broadcasts and forwards qualifying ones to the manager's intent
 * service, passing the original action as the "action" extra. Boot, setup-wizard completion,
 * reminder alarms and hot-swap always qualify. SIM state changes qualify only for the listed
 * states, and every other action is ignored. Nothing is forwarded while the power-saving feature
 * property is off.
 */
package com.samsung.android.sm.ui.battery.appsleepinchina;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.secutil.Log;

import com.samsung.android.feature.FloatingFeature;
import com.samsung.android.sm.base.SmApplication;

public class AppSleepInChinaReceiver extends BroadcastReceiver {
    private static final String TAG = AppSleepInChinaReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            Log.secD(TAG, "AppSleepInChinaReceiver, action : " + intent.getAction());
        } else {
            return;
        }

        if (!SmApplication.isPropertyEnabled("battery.app.powersavingInChina")) {
            android.util.Log.i(TAG, "AppSleepReceiver, MARs version is low");
            return;
        }

        boolean shouldSendBroadcast = false;

        String action = intent.getAction();
        switch (action) {
            case Intent.ACTION_BOOT_COMPLETED:
            case "com.sec.android.app.setupwizard.SETUPWIZARD_COMPLETE":
            case "com.sec.android.app.secsetupwizard.SETUPWIZARD_COMPLETE":
            case "com.samsung.android.sm.ui.battery.appsleepinchina.REMIND_ALARM":
            case "com.samsung.intent.action.QCOMHOTSWAP":
                shouldSendBroadcast = true;
                break;
            case Intent.ACTION_SIM_STATE_CHANGED:
                // The SIM state comes from the "ss" extra; a missing extra reads as null and does
                // not qualify.
                String simState = intent.getStringExtra("ss");
                shouldSendBroadcast = isSimReady(simState);
                break;
            default:
                // do nothing.
        }

        if (shouldSendBroadcast) {
            Intent i = new Intent();
            // The service is addressed by package and action; the package name comes from a
            // configured value with a default, which keeps the intent explicit.
            i.setPackage(getSmPackageName());
            i.putExtra("action", action);
            i.setAction("com.samsung.android.sm.ACTION_APP_SLEEP_IN_CHINA_INTENTSERVICE");
            context.startService(i);
        }
    }

    private boolean isSimReady(String simState) {
        boolean isReady = false;

        if (simState != null) {
            Log.secD(TAG, "Sim state : " + simState);

            // PIN, PUK and network-locked states count as ready along with READY and LOADED; any
            // other value, or null, is not forwarded.
            switch (simState) {
                case "PIN_REQUIRED":
                case "PUK_REQUIRED":
                case "NETWORK_LOCKED":
                case "READY":
                case "LOADED":
                    isReady = true;
                    break;
                default:
                    // do nothing
            }
        }

        return isReady;
    }

    private String getSmPackageName() {
        return FloatingFeature.getInstance().getString(
                "SEC_FLOATING_FEATURE_SMARTMANAGER_CONFIG_PACKAGE_NAME", "com.samsung.android.sm");
    }
}
