/*
 * Handles one battery broadcast for CleanManager. It turns level and scale into a percentage and
 * chooses a battery score from a configured value and the low-power setting. It then stores the
 * score and two low-battery flags in preferences and marks its bit in the controller's scan
 * progress. Last, it unregisters itself and lets the controller check whether the scan has
 * finished. The score callback hears the result only when scanType is 0.
 */
package com.samsung.android.sm.opt.scan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.provider.Settings;

import com.samsung.android.sm.base.SmDbManager;

class BatteryStateReceiver extends BroadcastReceiver {
    final CleanManager controller;

    BatteryStateReceiver(CleanManager mgr) {
        controller = mgr;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        // Percent is -1 when either extra is missing or scale is 0. Integer division truncates:
        // level 45 with scale 100 gives 45, and level 3 with scale 4 gives 75.
        int percent = level >= 0 && scale > 0 ? (level * 100) / scale : -1;
        int batteryScore = SmDbManager.getIntValue(controller.contentResolver, "c_psm_state_point", 3);
        int psmState = Settings.Global.getInt(context.getContentResolver(), Settings.Global.LOW_POWER_MODE, 0);

        // In power-save mode the configured score survives unless low power mode is on. Otherwise
        // it survives only when low power is off and the percentage is known and below 20. For
        // example, 15% with low power off keeps the configured value (default 3), while 25% gives
        // 0.
        if (controller.powerSaveMode) {
            if (psmState != 0) {
                batteryScore = 0;
            }
        } else {
            if (psmState != 0 || percent <= -1 || percent >= 20) {
                batteryScore = 0;
            }
        }

        int psmLowLevel = SmDbManager.getIntValue(controller.contentResolver, "c_low_battery_level_psm", 20);
        int btwlanLowLevel = SmDbManager.getIntValue(controller.contentResolver, "c_low_battery_level_btwlan", 15);

        SharedPreferences.Editor editor = controller.prefs.edit();
        editor.putInt("psm_scan_score", batteryScore);
        // An unknown percentage of -1 never sets either low-battery flag.
        editor.putBoolean("low_battery_status", percent > -1 && percent < psmLowLevel);
        editor.putBoolean("low_battery_status_for_btwlan", percent > -1 && percent < btwlanLowLevel);
        editor.apply();

        controller.scanProgress |= 0x10;
        if (controller.scanType == 0 && controller.scoreCallback != null) {
            controller.scoreCallback.onBatteryScanComplete(batteryScore);
        }

        // Unregistering here, before notifyScanFinished, limits this receiver to one broadcast for
        // each registration.
        controller.unregisterBatteryReceiver();

        controller.notifyScanFinished();
    }
}
