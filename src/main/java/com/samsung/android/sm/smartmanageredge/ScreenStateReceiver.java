/*
 * Ties battery monitoring to the screen. On SCREEN_ON it registers the service's battery receiver
 * for BATTERY_CHANGED, and on SCREEN_OFF it unregisters it. Nothing happens while no edge widgets
 * exist.
 */
package com.samsung.android.sm.smartmanageredge;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.secutil.Log;

class ScreenStateReceiver extends BroadcastReceiver {
	final SMEdgeService service;

	ScreenStateReceiver(SMEdgeService service) {
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		int edgeWidgetCount = EdgeServiceHelper.getEdgeWidgetCount(context);
		if (edgeWidgetCount == 0) {
			return;
		}
		if ("android.intent.action.SCREEN_ON".equals(intent.getAction())) {
			IntentFilter filter = new IntentFilter(
					"android.intent.action.BATTERY_CHANGED");
			this.service.getApplicationContext().registerReceiver(
					this.service.batteryReceiver, filter);
		} else if (("android.intent.action.SCREEN_OFF".equals(intent
				.getAction()))
				&& (this.service.batteryReceiver != null)) {
			// unregisterReceiver throws if the receiver is not currently registered, for example
			// when the screen turns off twice, so the exception is logged and ignored.
			try {
				this.service.getApplicationContext().unregisterReceiver(
						this.service.batteryReceiver);
			} catch (Exception e) {
				Log.secW(SMEdgeService.logTag, "Catching an exception");
			}
		}
		return;
	}

}
