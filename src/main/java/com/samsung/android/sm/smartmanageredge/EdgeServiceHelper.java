/*
 * Static helpers shared by the edge provider and the receivers: checking whether SMEdgeService is
 * running, starting or stopping it through the application context, counting the edge ids bound to
 * SmartManagerEdgeProvider, and choosing the battery text color from a percentage.
 */
package com.samsung.android.sm.smartmanageredge;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.secutil.Log;

import com.samsung.android.sdk.a.a.a;

import java.util.List;

public class EdgeServiceHelper {
	private static final String logTag = "TAG-SM-EDGE: " + EdgeServiceHelper.class.getSimpleName();

	public static boolean isEdgeServiceRunning(Context context) {
		ActivityManager manager = (ActivityManager) context
				.getSystemService("activity");
		boolean isRunning = false;

		// Only the first 100 running services are scanned, so a match is found only if
		// SMEdgeService is among them; a null list counts as not running.
		List<ActivityManager.RunningServiceInfo> runningServiceInfos = manager
				.getRunningServices(100);
		String serviceClassName = null;

		if (runningServiceInfos != null) {

			for (ActivityManager.RunningServiceInfo serviceInfo : runningServiceInfos) {
				serviceClassName = serviceInfo.service.getClassName();
				if (SMEdgeService.class.getName().equals(serviceClassName)) {
					isRunning = true;
					break;
				}
			}
		}
		return isRunning;
	}

	public static void startEdgeService(Context context) {
		Log.secD(logTag, "start SMEdgeService");
		Intent smEdgeServiceIntent = new Intent(context, SMEdgeService.class);
		context.getApplicationContext()
				.startService(smEdgeServiceIntent);
	}

	public static void stopEdgeService(Context context) {
		Log.secD(logTag, "stop SMEdgeService");
		Intent smEdgeServiceIntent = new Intent(context, SMEdgeService.class);
		context.getApplicationContext().stopService(smEdgeServiceIntent);
	}

	public static boolean hasNoEdgeWidgets(Context context) {
		return getEdgeWidgetCount(context) == 0;
	}

	public static int getEdgeWidgetCount(Context context) {
		int count = 0;
		a edgeManager = a.a(context);
		ComponentName edgeProvider = new ComponentName(context.getPackageName(),
				SmartManagerEdgeProvider.class.getName());

		// The count is the length of the id array returned for this package's
		// SmartManagerEdgeProvider component; callers treat 0 as having no edge panel.
		int[] ids = edgeManager.a(edgeProvider);
		Log.secD(logTag, "SMWidgetCount ids length " + ids.length);
		count = ids.length;
		return count;
	}

	public static int getBatteryTextColor(Context context, int batteryPercent) {
		// Above 35 uses the label color, 16 to 35 and 4 or below use battery_fine_color, and 5 to
		// 15 uses the high-usage color. For example 50 gives the label color, 10 the high-usage
		// color and 3 the fine color.
		return batteryPercent > 35 ? context.getResources().getColor(
				com.samsung.android.sm.smartmanageredge.SmartManagerEdgeResources.Colors.widget_label_txt_color)
				: ((batteryPercent > 15) || (batteryPercent <= 4)) ? context
						.getResources()
						.getColor(
								com.samsung.android.sm.smartmanageredge.SmartManagerEdgeResources.Colors.battery_fine_color)
						: context
								.getResources()
								.getColor(
										com.samsung.android.sm.smartmanageredge.SmartManagerEdgeResources.Colors.widget_donut_used_high_txt_color);
	}
}
