/*
 * Renders the edge panel as one RemoteViews with battery, storage, RAM and security sections plus
 * an optimize button. Every broadcast received while edge ids exist starts SMEdgeService if needed
 * and reads the current battery state from the sticky BATTERY_CHANGED intent into fields. It then
 * rebuilds the panel and pushes it. The build fills the shared remoteViews field step by step,
 * drawing the battery and donut icons into bitmaps, and sends the same views to every edge id. One
 * override starts the service if it is not running; another stops it once no edge ids remain.
 */
package com.samsung.android.sm.smartmanageredge;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.SystemProperties;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.TypefaceSpan;
import android.util.secutil.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.samsung.android.sm.common.CommonUtils;
import com.samsung.android.sm.smartmanageredge.widget.BatteryView2;
import com.samsung.android.sm.widgetapp.donut.DonutView;

public class SmartManagerEdgeProvider extends com.samsung.android.sdk.a.a.b {
	private static final String logTag = SmartManagerEdgeProvider.class
			.getSimpleName();
	/**
	 * Set on each refresh by a(Context, a, int[]) and read by every builder method, so none of
	 * them may run before that call.
	 */
	private Context context;

	private long availableStorage;
	/**
	 * Filled by readBatteryStatus before each refresh and read by updateBatteryView.
	 */
	private int batteryPercent;
	private boolean isCharging;
	private boolean isUnknownStatus;
	/**
	 * Created anew by each updateBatteryView; updateEdgePanel2 recycles its bitmap after the views
	 * are pushed.
	 */
	private BatteryView2 batteryView;

	/**
	 * Built fresh on every refresh and changed by each setup step; the same instance is sent to
	 * all edge ids.
	 */
	private RemoteViews remoteViews;
	private Resources resources;

	@Override
	public void a(Context context,
			com.samsung.android.sdk.a.a.a edgeManager,
			int[] edgeIds) {
		Log.secD(logTag, "onUpdate()");
		// Context and resources are stored before any builder method runs, since all of them read
		// these fields.
		this.context = context;
		this.resources = this.context.getResources();
		if ((edgeIds != null) && (edgeIds.length > 0)) {
			updateEdgePanel2(context, edgeIds);
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent != null) {
			String action = intent.getAction();
			Log.secD(logTag, "onReceive() : " + action);
			ComponentName edgeProvider = new ComponentName(
					context.getPackageName(), getClass().getName());
			com.samsung.android.sdk.a.a.a edgeManager = com.samsung.android.sdk.a.a.a
					.a(context);
			// Edge ids are looked up for this provider's own component; when there are none, the
			// broadcast is ignored and no service is started.
			int[] edgeIds = edgeManager.a(edgeProvider);

			if ((edgeIds == null) || (edgeIds.length == 0)) {
				Log.secI(logTag, "edge is not active");
				return;
			}

			// The service is started for any action except SM_EDGE_DISABLED, so a disable
			// broadcast never restarts it.
			if (!EdgeServiceHelper.isEdgeServiceRunning(context)
					&& !"com.samsung.android.cocktail.action.SM_EDGE_DISABLED"
							.equals(action)) {
				EdgeServiceHelper.startEdgeService(context);
			}

			IntentFilter batteryFilter = new IntentFilter(
					"android.intent.action.BATTERY_CHANGED");
			// A null receiver returns the last sticky BATTERY_CHANGED intent without registering
			// anything, so the battery fields match the current state even when no battery
			// broadcast caused this call.
			Intent batteryIntent = context.getApplicationContext()
					.registerReceiver(null, batteryFilter);
			if (batteryIntent != null) {
				readBatteryStatus(batteryIntent);
			}

			// Only the storage update action carries the available_storage_size extra.
			if ("com.samsung.android.sm.edge.UPDATE_STORAGE_EDGE"
					.equals(action)) {
				Bundle extras = intent.getExtras();
				if (extras != null) {
					availableStorage = extras
							.getLong("available_storage_size");
				} else {
					Log.secD(logTag, "bundle is null");
				}
			}
			if (edgeIds.length > 0) {
				// Every handled action ends in a full rebuild of the panel, not only the section
				// named by the action.
				a(context, edgeManager, edgeIds);
			}
		}
	}

	@Override
	public void a(Context context) {
		super.a(context);
		Log.secD(logTag, "onEnabled()");
		// The running check keeps repeated calls from sending another start request.
		if (!EdgeServiceHelper.isEdgeServiceRunning(context)) {
			Log.secD(logTag, "starting service from onEnabled()");
			EdgeServiceHelper.startEdgeService(context);
		}
	}

	@Override
	public void b(Context context) {
		Log.secD(logTag, "onDisabled()");

		// Stops the service only when no edge ids remain for this provider.
		if (EdgeServiceHelper.hasNoEdgeWidgets(context))
			EdgeServiceHelper.stopEdgeService(context);
	}

	/*
	 * Update Edge Panel for every edge id.
	 */
	private void updateEdgePanel2(Context context, int[] edgeIds) {
		Log.secD(logTag, "updateEdgePanel()");

		com.samsung.android.sdk.a.a.a edgeManager = com.samsung.android.sdk.a.a.a
				.a(context);
		// A new RemoteViews per refresh keeps actions from earlier refreshes from piling up;
		// setupEdgeViews2 then fills it and returns the same object.
		remoteViews = new RemoteViews(context.getPackageName(),
				SmartManagerEdgeResources.Layouts.smart_manager_edge_layout);
		remoteViews = setupEdgeViews2();
		for (int edgeId : edgeIds) {
			// Each edge id gets the same views, wrapped by the builder with the same settings.
			com.samsung.android.sdk.a.a.a.a_2 paneInfo = new com.samsung.android.sdk.a.a.a.a_2.a_3(
					remoteViews).a(0x9f).b(1).a();
			edgeManager.a(edgeId, paneInfo);
		}
		// Must run after setupEdgeViews2, the only caller of updateBatteryView, which is the only
		// method that assigns batteryView; called earlier, it would act on a null or previous
		// view.
		batteryView.recycleBitmap();
	}

	/*
	 * Set up edge views
	 */
	private RemoteViews setupEdgeViews2() {
		Log.secD(logTag, "setupEdgeViews()");
		// applyLabelColors must come before updateSecurityView, because the security step may
		// override the security text color set here.
		applyLabelColors();
		updateBatteryView();
		updateStorageView();
		updateRamView();
		updateSecurityView();
		setClickIntents();
		// Passing false shows the clean text and hides the progress circle, so the panel comes up
		// idle.
		setProgressVisibility(remoteViews, false);
		return remoteViews;
	}

	/*
	 * Set intent for common section
	 */
	private void setClickIntents() {
		Intent intent = new Intent(
				"com.samsung.android.sm.edge.ACTION_OPEN_BATTERY_EDGE");
		// All five pending intents use request code 0 and flags 0; they stay distinct only because
		// each intent has its own action.
		PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, 0);
		remoteViews
				.setOnClickPendingIntent(
						SmartManagerEdgeResources.Ids.battery_btn_layout_edge,
						pi);

		Intent intent2 = new Intent(
				"com.samsung.android.sm.edge.ACTION_OPEN_STORAGE_EDGE");
		PendingIntent pi2 = PendingIntent
				.getBroadcast(context, 0, intent2, 0);
		remoteViews
				.setOnClickPendingIntent(
						SmartManagerEdgeResources.Ids.storage_btn_layout_edge,
						pi2);

		Intent intent3 = new Intent(
				"com.samsung.android.sm.edge.ACTION_OPEN_RAM_EDGE");
		PendingIntent pi3 = PendingIntent
				.getBroadcast(context, 0, intent3, 0);
		remoteViews
				.setOnClickPendingIntent(
						SmartManagerEdgeResources.Ids.ram_btn_layout_edge,
						pi3);

		Intent intent4 = new Intent(
				"com.samsung.android.sm.edge.ACTION_OPEN_SECURITY_EDGE");
		PendingIntent pi4 = PendingIntent
				.getBroadcast(context, 0, intent4, 0);
		remoteViews
				.setOnClickPendingIntent(
						SmartManagerEdgeResources.Ids.security_btn_layout_edge,
						pi4);

		Intent intent5 = new Intent(
				"com.samsung.android.sm.edge.ACTION_OPTIMIZATION");
		PendingIntent pi5 = PendingIntent
				.getBroadcast(context, 0, intent5, 0);
		remoteViews
				.setOnClickPendingIntent(
						SmartManagerEdgeResources.Ids.clear_btn_layout_edge,
						pi5);
	}

	/*
	 * Toggle progress circle visibility on/off
	 */
	private void setProgressVisibility(RemoteViews rv, boolean start) {
		// A start value of true shows the progress circle and hides the clean text, and false does
		// the reverse; the icon view is hidden either way.
		rv.setViewVisibility(
				SmartManagerEdgeResources.Ids.optimizationProgressEdge,
				start ? View.VISIBLE : View.GONE);
		rv.setViewVisibility(
				SmartManagerEdgeResources.Ids.icon_iv_edge,
				View.GONE);
		rv.setViewVisibility(
				SmartManagerEdgeResources.Ids.clean_tv_edge,
				start ? View.GONE : View.VISIBLE);
	}

	/*
	 * Add battery icon view
	 */
	private void updateBatteryView() {
		int status = 0;
		String msg = "";
		// width comes from the square icon size and height from the battery width dimension. The
		// view is measured, laid out and drawn as height pixels wide by width pixels tall.
		float width = resources
				.getDimension(SmartManagerEdgeResources.Dimens.icon_edge_size_image);
		float height = resources
				.getDimension(SmartManagerEdgeResources.Dimens.icon_battery_width_edge);
		batteryView = new BatteryView2(this.context);
		batteryView.setSize(width, (int) height);
		batteryView.setBatteryPercent(batteryPercent);
		// The status code chosen here selects the icon in setBatteryMode2: 1 unknown, 2 charging,
		// 3 for 1 to 4 percent, 5 for 5 to 15 percent, and 4 for everything else, including 0. For
		// example, 3 percent on battery gives status 3, the charge_device message and the
		// high-usage style, while 0 percent gives status 4 with the remaining message.
		if (isUnknownStatus) {
			status = 1;
			batteryView = styleBatteryView(batteryView, false);
			msg = resources
					.getString(SmartManagerEdgeResources.Strings.widget_unknown_string);
		} else if (isCharging) {
			status = 2;
			batteryView = styleBatteryView(batteryView, false);
			msg = this.context.getResources().getString(
					SmartManagerEdgeResources.Strings.charging);
		} else {
			msg = this.context
					.getResources()
					.getString(
							SmartManagerEdgeResources.Strings.str_remaining);
			if ((batteryPercent > 0) && (batteryPercent <= 15)) {
				if (batteryPercent <= 4) {
					status = 3;
					msg = this.context
							.getResources()
							.getString(
									com.samsung.android.sm.smartmanageredge.SmartManagerEdgeResources.Strings.charge_device);
				} else {
					status = 5;
				}
				batteryView = styleBatteryView(batteryView, true);
			} else {
				status = 4;
				batteryView = styleBatteryView(batteryView, false);
			}
		}

		batteryView.measure((int) height, (int) width);
		batteryView.layout(0, 0, (int) height, (int) width);
		Bitmap batteryBitmap = Bitmap.createBitmap((int) height, (int) width,
				Bitmap.Config.ARGB_8888);
		Canvas batteryCanvas = new Canvas(batteryBitmap);
		batteryView.draw(batteryCanvas);
		// setBatteryMode2 changes and returns the same remoteViews, so this reassignment leaves
		// the field pointing at the same object.
		remoteViews = setBatteryMode2(status);
		remoteViews.setTextViewText(
				SmartManagerEdgeResources.Ids.battery_status_tv_edge,
				msg);
		remoteViews
				.setImageViewBitmap(
						SmartManagerEdgeResources.Ids.battery_status_img_btn_edge,
						batteryBitmap);
		// Text color is chosen separately from status; for example, 10 percent takes the
		// high-usage text color while the icon is in status 5.
		remoteViews.setTextColor(
				SmartManagerEdgeResources.Ids.battery_percent_edge,
				EdgeServiceHelper.getBatteryTextColor(
						this.context, batteryPercent));
		remoteViews.setTextViewText(
				SmartManagerEdgeResources.Ids.battery_percent_edge,
				toStyledText(String
						.format("%d%s",
								new Object[] {
										Integer.valueOf(batteryPercent),
										resources
												.getString(SmartManagerEdgeResources.Strings.percent) })));
	}

	/*
	 * Update battery mode icon in edge panel
	 */
	private RemoteViews setBatteryMode2(int mode) {
		Log.secD(logTag, "setBatteryMode()");
		// Modes 1, 2 and 3 show the mode icon and hide the percent text, and 4 and 5 show the
		// percent and hide the icon. Any other value leaves both views as the layout defines them.
		switch (mode) {
		case 3:
			remoteViews
					.setImageViewResource(
							SmartManagerEdgeResources.Ids.battery_mode_img_edge,
							SmartManagerEdgeResources.Drawables.smart_manager_ic_battery_warning);

			// The warning and unknown icons pass 0 to setColorFilter, while the charging icon is
			// tinted with the charging color.
			remoteViews.setInt(
					SmartManagerEdgeResources.Ids.battery_mode_img_edge,
					"setColorFilter", 0);

			remoteViews.setViewVisibility(
					SmartManagerEdgeResources.Ids.battery_mode_img_edge,
					View.VISIBLE);
			remoteViews.setViewVisibility(
					SmartManagerEdgeResources.Ids.battery_percent_edge,
					View.GONE);
			break;
		case 2:
			remoteViews
					.setImageViewResource(
							SmartManagerEdgeResources.Ids.battery_mode_img_edge,
							SmartManagerEdgeResources.Drawables.smart_manager_ic_battery_charging);

			remoteViews.setInt(
					SmartManagerEdgeResources.Ids.battery_mode_img_edge,
					"setColorFilter", context.getResources().getColor(
							SmartManagerEdgeResources.Colors.battery_charging_icon_color));

			remoteViews.setViewVisibility(
					SmartManagerEdgeResources.Ids.battery_mode_img_edge,
					View.VISIBLE);

			remoteViews.setViewVisibility(
					SmartManagerEdgeResources.Ids.battery_percent_edge,
					View.GONE);
			break;
		case 4:
		case 5:
			remoteViews.setViewVisibility(
					SmartManagerEdgeResources.Ids.battery_mode_img_edge,
					View.GONE);
			remoteViews.setViewVisibility(
					SmartManagerEdgeResources.Ids.battery_percent_edge,
					View.VISIBLE);
			break;
		default:
			break;
		case 1:
			remoteViews
					.setImageViewResource(
							SmartManagerEdgeResources.Ids.battery_mode_img_edge,
							SmartManagerEdgeResources.Drawables.smart_manager_ic_battery_unknown);

			remoteViews.setInt(
					SmartManagerEdgeResources.Ids.battery_mode_img_edge,
					"setColorFilter", 0);

			remoteViews.setViewVisibility(
					SmartManagerEdgeResources.Ids.battery_mode_img_edge,
					View.VISIBLE);

			remoteViews.setViewVisibility(
					SmartManagerEdgeResources.Ids.battery_percent_edge,
					View.GONE);
			break;
		}
		return remoteViews;
	}

	/*
	 * Read battery status
	 */
	private void readBatteryStatus(Intent intent) {
		// Reads the standard BATTERY_CHANGED extras; status 2 is charging and 1 is unknown,
		// matching BatteryManager's status constants. Integer division truncates, so level 3 of
		// scale 4 gives 75 and level 1 of scale 3 gives 33; a missing level or scale leaves 0.
		int level = intent.getIntExtra("level", -1);
		int scale = intent.getIntExtra("scale", -1);
		int status = intent.getIntExtra("status", -1);
		boolean charging = status == 2;
		boolean unknownStatus = status == 1;
		int batteryState = 0;
		if ((level >= 0) && (scale > 0)) {
			batteryState = level * 100 / scale;
		}
		this.batteryPercent = batteryState;
		this.isCharging = charging;
		this.isUnknownStatus = unknownStatus;
	}

	/*
	 * Apply style on battery icon
	 */
	private BatteryView2 styleBatteryView(BatteryView2 view, boolean isHighUsage) {
		// Both branches return the same view after setting its background and battery color: true
		// picks smart_manager_img_battery_02 with the high-usage graph color, and false picks the
		// _01 image with battery_fine_color.
		if (isHighUsage) {
			view.setBackground(getBatteryBackground(true));
			view.setBatteryColor(this.resources
					.getColor(com.samsung.android.sm.smartmanageredge.SmartManagerEdgeResources.Colors.widget_status_high_usage_graph_color));
		} else {
			view.setBackground(getBatteryBackground(false));
			view.setBatteryColor(this.resources
					.getColor(com.samsung.android.sm.smartmanageredge.SmartManagerEdgeResources.Colors.battery_fine_color));
		}
		return view;
	}

	/*
	 * Returns background for battery icon.
	 */
	private Drawable getBatteryBackground(boolean isHighUsage) {
		return isHighUsage ? this.context
				.getDrawable(com.samsung.android.sm.smartmanageredge.SmartManagerEdgeResources.Drawables.smart_manager_img_battery_02) : this.context
				.getDrawable(com.samsung.android.sm.smartmanageredge.SmartManagerEdgeResources.Drawables.smart_manager_img_battery_01);
	}

	/*
	 * Add storage icon view
	 */
	private void updateStorageView() {
		float availablePercent;
		availableStorage = CommonUtils.getAvailableDataBytes();
		long storageCapacity = CommonUtils.getStorageCapacity(this.context);
		// A zero capacity yields 0 available, so the donut shows 100 percent used instead of
		// dividing by zero. For example, 16 GB free of 64 GB gives 25 available and 75 used.
		if (storageCapacity == 0L) {
			availablePercent = 0.0F;
		} else {
			availablePercent = (float) availableStorage * 100.0F
					/ (float) storageCapacity;
		}
		float storagePercent = 100.0F - availablePercent;
		Log.secD(logTag, "storagePercent: " + storagePercent);
		float widthHeight = this.resources
				.getDimension(com.samsung.android.sm.smartmanageredge.SmartManagerEdgeResources.Dimens.icon_edge_size_image);
		DonutView donutView = createDonutView(false);
		donutView.setFillPercent(storagePercent);
		Bitmap donutBitmap = Bitmap.createBitmap((int) widthHeight,
				(int) widthHeight, Bitmap.Config.ARGB_8888);
		Canvas donutCanvas = new Canvas(donutBitmap);
		donutView.draw(donutCanvas);
		// The used percentage is truncated, not rounded, for display, so 74.9 shows as 74.
		String storageUsedPercent = String
				.format("%d%s",
						new Object[] { Integer.valueOf((int) storagePercent),
								this.resources
										.getString(com.samsung.android.sm.smartmanageredge.SmartManagerEdgeResources.Strings.percent) });
		int color;
		// The text switches to the high-usage color once available space is 9 percent or less; 25
		// percent available keeps the fine color.
		if (availablePercent > 9.0F)
			color = this.resources
					.getColor(com.samsung.android.sm.smartmanageredge.SmartManagerEdgeResources.Colors.widget_donut_used_fine_txt_color);
		else {
			color = this.resources
					.getColor(com.samsung.android.sm.smartmanageredge.SmartManagerEdgeResources.Colors.widget_donut_used_high_txt_color);
		}

		remoteViews
				.setTextViewText(
						com.samsung.android.sm.smartmanageredge.SmartManagerEdgeResources.Ids.storage_used_edge,
						toStyledText(storageUsedPercent));

		remoteViews
				.setTextColor(
						com.samsung.android.sm.smartmanageredge.SmartManagerEdgeResources.Ids.storage_used_edge,
						color);

		remoteViews
				.setImageViewBitmap(
						com.samsung.android.sm.smartmanageredge.SmartManagerEdgeResources.Ids.storage_status_img_btn_edge,
						donutBitmap);
	}

	/*
	 * Add Ram icon view
	 */
	private void updateRamView() {
		// The donut and text show available RAM, which is 100 minus the used percentage; for
		// example, 62 used shows 38.
		float ramUsedPercent = CommonUtils.getMemoryUsagePercent(this.context);
		float ramAvailablePercent = 100.0F - ramUsedPercent;
		Log.secD(logTag, "ramPercent: " + ramAvailablePercent);
		float size = this.resources
				.getDimension(com.samsung.android.sm.smartmanageredge.SmartManagerEdgeResources.Dimens.icon_edge_size_image);
		DonutView donutView = createDonutView(false);
		donutView.setFillPercent(ramAvailablePercent);
		Bitmap icon = Bitmap.createBitmap((int) size, (int) size,
				Bitmap.Config.ARGB_8888);
		Canvas donutCanvas = new Canvas(icon);
		donutView.draw(donutCanvas);
		float memPercent = ramAvailablePercent;
		String ramPercentText = String.format("%d%s",
				new Object[] { Integer.valueOf((int) memPercent),
						resources
								.getString(com.samsung.android.sm.smartmanageredge.SmartManagerEdgeResources.Strings.percent) });
		// The high-usage color is chosen only when the used percentage is -1 or lower.
		int ramPercentTxtColor = ramUsedPercent > -1.0F ? resources
				.getColor(com.samsung.android.sm.smartmanageredge.SmartManagerEdgeResources.Colors.widget_donut_used_fine_txt_color)
				: resources
						.getColor(com.samsung.android.sm.smartmanageredge.SmartManagerEdgeResources.Colors.widget_donut_used_high_txt_color);
		remoteViews
				.setTextViewText(
						com.samsung.android.sm.smartmanageredge.SmartManagerEdgeResources.Ids.ram_used_percent_edge,
						toStyledText(ramPercentText));
		remoteViews
				.setTextColor(
						com.samsung.android.sm.smartmanageredge.SmartManagerEdgeResources.Ids.ram_used_percent_edge,
						ramPercentTxtColor);
		remoteViews
				.setImageViewBitmap(
						com.samsung.android.sm.smartmanageredge.SmartManagerEdgeResources.Ids.ram_status_img_btn_edge,
						icon);
	}

	/*
	 * Add security icon view
	 */
	private void updateSecurityView() {
		int status = CommonUtils.getSecurityStatus(this.context);
		Log.secD(logTag, "security Status = " + status);
		String msgTitle = "";

		// Each known status code picks a text and an image: 8195 and 8196 the deactivated text
		// with the _01 image, 8192 the malware text with _02, 8193 the at-risk text with _03, and
		// 8194 and 8197 the safe text with _01. Any other code leaves these views as built, and
		// msgTitle stays empty.
		if ((status == 8195) || (status == 8196)) {
			msgTitle = context
					.getString(com.samsung.android.sm.smartmanageredge.SmartManagerEdgeResources.Strings.security_deactivated_string);
			remoteViews
					.setTextViewText(
							SmartManagerEdgeResources.Ids.security_status_tv_edge,
							msgTitle);
			remoteViews
					.setImageViewResource(
							SmartManagerEdgeResources.Ids.security_status_img_btn_edge,
							SmartManagerEdgeResources.Drawables.smart_manager_img_security_01);
		} else if (status == 8192) {
			Log.secD(logTag, "Threat detected");
			msgTitle = context
					.getString(com.samsung.android.sm.smartmanageredge.SmartManagerEdgeResources.Strings.security_status_title_malware_detected);

			remoteViews
					.setTextViewText(
							com.samsung.android.sm.smartmanageredge.SmartManagerEdgeResources.Ids.security_status_tv_edge,
							msgTitle);
			remoteViews
					.setImageViewResource(
							com.samsung.android.sm.smartmanageredge.SmartManagerEdgeResources.Ids.security_status_img_btn_edge,
							com.samsung.android.sm.smartmanageredge.SmartManagerEdgeResources.Drawables.smart_manager_img_security_02);
		} else if (status == 8193) {
			msgTitle = context
					.getString(com.samsung.android.sm.smartmanageredge.SmartManagerEdgeResources.Strings.security_status_title_at_risk);

			remoteViews
					.setTextViewText(
							com.samsung.android.sm.smartmanageredge.SmartManagerEdgeResources.Ids.security_status_tv_edge,
							msgTitle);
			remoteViews
					.setImageViewResource(
							com.samsung.android.sm.smartmanageredge.SmartManagerEdgeResources.Ids.security_status_img_btn_edge,
							com.samsung.android.sm.smartmanageredge.SmartManagerEdgeResources.Drawables.smart_manager_img_security_03);
		} else if ((status == 8194) || (status == 8197)) {
			msgTitle = context
					.getString(com.samsung.android.sm.smartmanageredge.SmartManagerEdgeResources.Strings.safe_text);

			remoteViews
					.setTextViewText(
							com.samsung.android.sm.smartmanageredge.SmartManagerEdgeResources.Ids.security_status_tv_edge,
							msgTitle);
			remoteViews
					.setImageViewResource(
							com.samsung.android.sm.smartmanageredge.SmartManagerEdgeResources.Ids.security_status_img_btn_edge,
							com.samsung.android.sm.smartmanageredge.SmartManagerEdgeResources.Drawables.smart_manager_img_security_01);
		}
		Log.secD(logTag, "security string = " + msgTitle);
		// When the security.tima.safe_mode property is the string false, the malware text, threat
		// color and _02 image override whatever the status branch set. An unset property reads as
		// NONE and changes nothing.
		String secProperty = SystemProperties.get("security.tima.safe_mode",
				"NONE");

		if ("false".equals(secProperty)) {
			Log.secD(logTag, "TIMA Threat detected");
			msgTitle = context
					.getString(com.samsung.android.sm.smartmanageredge.SmartManagerEdgeResources.Strings.security_status_title_malware_detected);

			remoteViews
					.setTextColor(
							SmartManagerEdgeResources.Ids.security_status_tv_edge,
							context.getResources()
									.getColor(
											SmartManagerEdgeResources.Colors.widget_threat_text_color));
			remoteViews
					.setTextViewText(
							SmartManagerEdgeResources.Ids.security_status_tv_edge,
							msgTitle);
			remoteViews
					.setImageViewResource(
							SmartManagerEdgeResources.Ids.security_status_img_btn_edge,
							SmartManagerEdgeResources.Drawables.smart_manager_img_security_02);
		}
	}

	/*
	 * Create a donut view
	 */
	private DonutView createDonutView(boolean isForRamView) {
		float widthHeight = this.resources
				.getDimension(com.samsung.android.sm.smartmanageredge.SmartManagerEdgeResources.Dimens.icon_edge_size_image);
		// The donut is sized as a square of the icon size, centered at half that size, then
		// measured and laid out so it can be drawn straight into a bitmap.
		int radius = this.resources
				.getInteger(com.samsung.android.sm.smartmanageredge.SmartManagerEdgeResources.Integers.edge_donut_radius);
		DonutView donut = new DonutView(this.context);
		donut.setCircleRadius(radius);
		donut.setCenter(widthHeight / 2.0F, widthHeight / 2.0F);
		donut.setIsRamDonut(isForRamView);
		donut.measure((int) widthHeight, (int) widthHeight);
		donut.layout(0, 0, (int) widthHeight, (int) widthHeight);
		return donut;
	}

	/*
	 * Apply label colors
	 */
	private void applyLabelColors() {
		int labelColor = this.resources
				.getColor(com.samsung.android.sm.smartmanageredge.SmartManagerEdgeResources.Colors.edge_label_txt_color);
		// Sets one label color on nine text views and the dark rectangle background on the root
		// layout.
		int backgroundResource = com.samsung.android.sm.smartmanageredge.SmartManagerEdgeResources.Drawables.edge_rect_shape_dark;
		remoteViews
				.setTextColor(
						com.samsung.android.sm.smartmanageredge.SmartManagerEdgeResources.Ids.storage_lbl_edge,
						labelColor);
		remoteViews
				.setTextColor(
						com.samsung.android.sm.smartmanageredge.SmartManagerEdgeResources.Ids.ram_lbl_edge,
						labelColor);
		remoteViews
				.setTextColor(
						com.samsung.android.sm.smartmanageredge.SmartManagerEdgeResources.Ids.security_status_tv_edge,
						labelColor);
		remoteViews
				.setTextColor(
						com.samsung.android.sm.smartmanageredge.SmartManagerEdgeResources.Ids.security_lbl_edge,
						labelColor);
		remoteViews
				.setTextColor(
						com.samsung.android.sm.smartmanageredge.SmartManagerEdgeResources.Ids.battery_status_tv_edge,
						labelColor);
		remoteViews
				.setTextColor(
						com.samsung.android.sm.smartmanageredge.SmartManagerEdgeResources.Ids.battery_lbl_edge,
						labelColor);
		remoteViews
				.setTextColor(
						com.samsung.android.sm.smartmanageredge.SmartManagerEdgeResources.Ids.clean_tv_edge,
						labelColor);
		remoteViews
				.setTextColor(
						com.samsung.android.sm.smartmanageredge.SmartManagerEdgeResources.Ids.storage_status_free_tv_edge,
						labelColor);
		remoteViews
				.setTextColor(
						com.samsung.android.sm.smartmanageredge.SmartManagerEdgeResources.Ids.ram_status_free_tv_edge,
						labelColor);
		remoteViews
				.setInt(com.samsung.android.sm.smartmanageredge.SmartManagerEdgeResources.Ids.smart_manager_edge_layout,
						"setBackgroundResource", backgroundResource);
	}

	/*
	 * Set font style for edge items.
	 */
	private Spannable toStyledText(String displayText) {
		// Shrinks the single character where the used_storage string starts, using
		// text_size_unit_edge, then applies the sec-roboto-regular typeface to the whole text. If
		// that string is absent, indexOf gives -1 and setSpan throws, so the catch returns the
		// text with no spans at all.
		Spannable styledText = new SpannableString(displayText);
		try {
			String unit = context
					.getResources()
					.getString(
							com.samsung.android.sm.smartmanageredge.SmartManagerEdgeResources.Strings.used_storage);
			int indexToApply = displayText.indexOf(unit);
			styledText
					.setSpan(
							new AbsoluteSizeSpan(
									(int) resources
											.getDimension(com.samsung.android.sm.smartmanageredge.SmartManagerEdgeResources.Dimens.text_size_unit_edge)),
							indexToApply, indexToApply + 1, 33);

			styledText.setSpan(new TypefaceSpan("sec-roboto-regular"), 0,
					styledText.length(), 33);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return styledText;
	}

}
