/*
 * Turns each battery broadcast into a percentage plus charging and unknown-status flags. It
 * broadcasts UPDATE_BATTERY_EDGE only when one of them differs from the values last cached on the
 * SMEdgeService, and does nothing while no edge widgets exist.
 */
package com.samsung.android.sm.smartmanageredge;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.secutil.Log;

class BatteryChangedReceiver extends BroadcastReceiver {
	final SMEdgeService service;

	BatteryChangedReceiver(SMEdgeService service) {
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		int edgeWidgetCount = EdgeServiceHelper.getEdgeWidgetCount(context);
		if (edgeWidgetCount == 0) {
			return;
		}

		int level = intent.getIntExtra("level", -1);
		int scale = intent.getIntExtra("scale", -1);
		int status = intent.getIntExtra("status", -1);
		boolean isCharging = status == 2 ? true : false;
		boolean isUnknownStatus = status == 1 ? true : false;
		int batteryPercent = 0;
		if ((level >= 0) && (scale > 0)) {
			// Integer percent: level 57 of scale 100 gives 57, and a missing level or a
			// non-positive scale leaves 0.
			batteryPercent = level * 100 / scale;
		}

		// The cached values live in the service's serviceState, screenOn and registered fields;
		// all three are overwritten together before the update broadcast is sent.
		if ((service.serviceState == batteryPercent)
				&& (service.screenOn == isCharging)
				&& (service.registered == isUnknownStatus)) {
			Log.secD(SMEdgeService.logTag,
					"battery status has not changed");
		} else {
			service.serviceState = batteryPercent;
			service.screenOn = isCharging;
			service.registered = isUnknownStatus;
			Intent updateEdgeBattery = new Intent(
					"com.samsung.android.sm.edge.UPDATE_BATTERY_EDGE");
			context.sendBroadcast(updateEdgeBattery);
		}
	}
}
