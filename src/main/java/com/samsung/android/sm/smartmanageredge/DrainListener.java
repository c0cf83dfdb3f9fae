/*
 * Receives SmartOptimizer callbacks on behalf of the edge update receiver. A battery scan result
 * is stored on the receiver, and the storage and RAM callbacks only log. Completion pushes rebuilt
 * views to every edge id, broadcasts UPDATE_EDGE and shows the result dialog.
 */
package com.samsung.android.sm.smartmanageredge;

import android.content.Intent;
import android.util.secutil.Log;

import com.samsung.android.sm.opt.SmartOptimizer;
import com.samsung.android.sm.opt.power.AppPowerEntry;

import java.util.ArrayList;

class DrainListener implements SmartOptimizer.OptimizeListener {
	final SMEdgeUpdateReceiver receiver;

	DrainListener(SMEdgeUpdateReceiver receiver) {
		this.receiver = receiver;
	}

	@Override
	public void onBatteryScanned(ArrayList<AppPowerEntry> appPowerEntries) {
		Log.secD(SMEdgeUpdateReceiver.logTag, "onBatteryOptimizeComplete");
		// Kept on the receiver for later use; each scan replaces the previous list rather than
		// merging into it.
		this.receiver.drainApps = appPowerEntries;
	}

	@Override
	public void onStorageCleaned(long size) {
		Log.secD(SMEdgeUpdateReceiver.logTag, "onStorageOptimizeComplete");
	}

	@Override
	public void onRamCleaned(long size) {
		Log.secD(SMEdgeUpdateReceiver.logTag, "onRamOptimizeComplete");
	}

	@Override
	public void onFinished() {
		Log.secD(SMEdgeUpdateReceiver.logTag,
				"onSimpleOptimizationComplete");

		int[] appWidgetIds = this.receiver.edgeIds;
		int count = appWidgetIds.length;

		for (int i = 0; i < count; i++) {
			int appWidgetId = appWidgetIds[i];
			// Rebuilds receiver.remoteViews before each push, so every edge id gets freshly built
			// views.
			this.receiver.updateViews(false);

			com.samsung.android.sdk.a.a.a.a_2 widget = new com.samsung.android.sdk.a.a.a.a_2.a_3(
					this.receiver.remoteViews).a(0x9f).b(1).a();
			this.receiver.edgeManager.a(
					appWidgetId, widget);
		}

		Intent intent = new Intent("com.samsung.android.sm.edge.UPDATE_EDGE");
		this.receiver.appContext.sendBroadcast(intent);

		this.receiver.showOptimizationResultDialog();
	}
}
