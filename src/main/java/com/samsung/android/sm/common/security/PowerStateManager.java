/*
 * Reads whether the phone is on external power and holds one shared partial wake lock for the
 * security work. The lock is created on the first acquire and reused after that. Release does
 * nothing when the lock is not held.
 */
package com.samsung.android.sm.common.security;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.PowerManager;

/**
 * External power and the wake lock that the definitions update and the background scan hold while
 * they run on it.
 */
public class PowerStateManager {
    private static PowerStateManager instance;

    private final Context context;
    private PowerManager.WakeLock wakeLock;

    public static synchronized PowerStateManager getInstance(Context context) {
        if (instance == null) {
            instance = new PowerStateManager(context.getApplicationContext());
        }
        return instance;
    }

    private PowerStateManager(Context context) {
        this.context = context;
    }

    public boolean isPowerConnected() {
        // With a null receiver, registerReceiver only returns the last sticky battery broadcast
        // and registers nothing. EXTRA_PLUGGED is 0 on battery, so any nonzero source counts as
        // connected.
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        return battery != null && battery.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0;
    }

    /** The lock is released after timeoutMs at the latest. */
    public synchronized void acquireWakeLock(long timeoutMs) {
        if (wakeLock == null) {
            wakeLock = ((PowerManager) context.getSystemService(Context.POWER_SERVICE))
                    .newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "SmartManager:security");
            // Not reference counted, so one release ends any number of acquires, and a repeated
            // acquire only renews the timeout.
            wakeLock.setReferenceCounted(false);
        }
        wakeLock.acquire(timeoutMs);
    }

    public synchronized void releaseWakeLock() {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }
}
