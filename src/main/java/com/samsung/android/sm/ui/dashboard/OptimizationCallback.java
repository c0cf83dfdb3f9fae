/*
 * Receives optimizer results and pushes them into the dashboard fragment. A battery scan replaces
 * the running app list. Storage cleaning clears the busy flag, requests new sizes and posts a
 * storage view refresh. RAM cleaning reruns the RAM update. The final callback refreshes info and
 * posts one of two reveal animations.
 */
package com.samsung.android.sm.ui.dashboard;

import com.samsung.android.sm.base.SmApplication;
import com.samsung.android.sm.common.CommonUtils;
import com.samsung.android.sm.opt.SmartOptimizer;
import com.samsung.android.sm.opt.power.AppPowerEntry;

import java.util.ArrayList;

class OptimizationCallback implements SmartOptimizer.OptimizeListener {
	final DashboardMainFragment dashboard;

	OptimizationCallback(final DashboardMainFragment frag) {
		dashboard = frag;
	}

	@Override
	public void onBatteryScanned(final ArrayList<AppPowerEntry> result) {
		dashboard.runningAppList = result;
	}

	@Override
	public void onStorageCleaned(final long cleanedSize) {
		dashboard.storageCleaning = false;
		dashboard.storageChecker.requestSizes();
		dashboard.storageAvailable = CommonUtils.getAvailableDataBytes();
		// The view refresh is posted to the UI thread and skipped once the activity is destroyed.
		if (!dashboard.activity.isDestroyed()) {
			dashboard.activity.runOnUiThread(new RefreshRunnable(
                    OptimizationCallback.this));
		}
	}

	@Override
	public void onRamCleaned(final long cleanedSize) {
		dashboard.runRamUpdate(false);
	}

	@Override
	public void onFinished() {
		if (!dashboard.activity.isDestroyed()) {
			dashboard.runStorageUpdate(false);
			dashboard.forceStopOptimizedApps();

			// With the security property on, RAM info is refreshed and the compact reveal runs;
			// otherwise storage info is refreshed and the secondary reveal runs.
			if (SmApplication
					.isPropertyEnabled("security.remove")) {
				dashboard.refreshRamInfo();
			} else {
				dashboard.refreshStorageInfo();
			}
			// The tiles come back with the results and are enabled again at the end of the fade in.
			dashboard.activity.runOnUiThread(SmApplication.isPropertyEnabled("security.remove")
					? new ShowCompactRunnable(dashboard) : new ShowSecondaryRunnable(dashboard));
		}

	}
}
