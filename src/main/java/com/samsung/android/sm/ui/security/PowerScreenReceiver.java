/*
 * Keeps two WatchDogService flags in step with broadcasts: readyForScan follows the charger and
 * scanBlocked follows the screen. After each broadcast it cancels the scan when either flag rules
 * it out, then calls actionBackgroundScan.
 */
package com.samsung.android.sm.ui.security;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The background scan runs on external power with the screen off: unplugging or turning the screen
 * on cancels it and ends the watchdog, plugging in or turning the screen off tries it again.
 */
class PowerScreenReceiver extends BroadcastReceiver {
    final WatchDogService service;

    PowerScreenReceiver(WatchDogService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_POWER_DISCONNECTED.equals(action)) {
            this.service.readyForScan = false;
        } else if (Intent.ACTION_POWER_CONNECTED.equals(action)) {
            this.service.readyForScan = true;
        } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
            this.service.scanBlocked = true;
        } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            this.service.scanBlocked = false;
        }
        // Example: plugged in with the screen on gives readyForScan true and scanBlocked true, so
        // the scan is cancelled; unplugging cancels it whatever the screen does.
        if (!this.service.readyForScan || this.service.scanBlocked) {
            this.service.cancelBackgroundScan();
        }
        // Runs after every broadcast, including ones that just cancelled; an action other than the
        // four leaves both flags unchanged.
        this.service.actionBackgroundScan();
    }
}
