/*
 * Copies the charging status and battery percentage from battery broadcasts into the dashboard
 * fragment. It redraws the battery view only once the fragment marks that view ready. The
 * percentage lives in a static field shared across fragment instances.
 */
package com.samsung.android.sm.ui.dashboard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.util.secutil.Log;

class BatteryReceiver extends BroadcastReceiver {
	final DashboardMainFragment dashboard;

	BatteryReceiver(final DashboardMainFragment frag) {
		dashboard = frag;
	}

	@Override
	public void onReceive(final Context context, final Intent intent) {
		final int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
		final int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
		final int status = intent.getIntExtra(
				BatteryManager.EXTRA_STATUS, -1);

		// Only the charging status counts as charging, so a full or discharging battery sets this
		// false.
		dashboard.isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING;

		dashboard.isStatusUnknown = status == BatteryManager.BATTERY_STATUS_UNKNOWN;

		// Missing extras default to -1, so the percent keeps its previous value unless both
		// arrive; e.g. level 45 of scale 50 gives 4500 / 50 = 90.
		if (level >= 0 && scale > 0) {
            DashboardMainFragment.batteryLevel = (level * 100) / scale;
		}

		if (dashboard.batteryViewReady) {
			dashboard.updateBatteryView();
		}

		Log.secE("SmartManagerDashBoardFragment", "Battery is : "
				+ DashboardMainFragment.batteryLevel);
	}
}
