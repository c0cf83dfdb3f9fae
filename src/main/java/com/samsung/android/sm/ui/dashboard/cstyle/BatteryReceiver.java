/*
 * Turns each battery-changed broadcast into a whole percentage, stores it in the fragment's shared
 * static battery level, and then has the fragment redraw its battery tile.
 */
package com.samsung.android.sm.ui.dashboard.cstyle;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.util.secutil.Log;

class BatteryReceiver extends BroadcastReceiver {

    private final MainPagerFragment fragment;

    BatteryReceiver(final MainPagerFragment fragment) {
        this.fragment = fragment;
    }

    @Override public void onReceive(Context context, Intent intent) {
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        // A missing extra comes back as -1, so an invalid reading keeps the previous level but
        // still redraws. Integer math turns level 50 of scale 200 into 25.
        if ((level >= 0) && (scale > 0)) {
            MainPagerFragment.batteryLevel = level * 100 / scale;
        }
        fragment.updateBatteryInfo();
        Log.secE("SmartManagerMainPagerFragment", "Battery is : " + MainPagerFragment.batteryLevel);
    }
}
