/*
 * Home-screen widget that shows a RAM ring and, when tapped, runs a timed optimization. A tap
 * sends ACTION_OPTIMIZATION back to onReceive, which shows the flipper's next child and has
 * WidgetHandler start SimpleOptimizationWidgetService 1333 ms later. The service's
 * OPT_FINISH_FOR_WIDGET broadcast stores the RAM figures in static fields and has the handler send
 * SCAN_ROUND_FINISH_FOR_WIDGET on a 1333 ms boundary. That broadcast shows a toast, flips the view
 * back and redraws through onUpdate. State is kept in static fields because each broadcast can
 * reach a new provider instance.
 */
package com.samsung.android.sm.widgetapp.cstyle;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.secutil.Log;
import android.util.TypedValue;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.samsung.android.sm.common.CommonUtils;
import com.samsung.android.sm.widgetapp.R2;
import com.samsung.android.sm.widgetapp.WidgetServiceHelper;

import java.util.Date;

public class SmartManagerWidget extends AppWidgetProvider {
    /**
     * Set by WidgetHandler when the service is started and when the finish broadcast is handled;
     * their difference times the end of the run.
     */
    public static Date scanStartTime;
    public static Date scanEndTime;
    /**
     * Used by updateWidgetViews and WidgetHandler; set in onEnabled, onReceive and
     * startOptimizationService before those uses.
     */
    static Context appContext;
    private static long ramCleanedBytes;
    private static int appsClosedCount;
    /**
     * True from an accepted tap until OPT_FINISH_FOR_WIDGET arrives; while it is set, taps are
     * ignored and data refreshes are skipped.
     */
    private static boolean cleaning;
    /**
     * Set when the finish broadcast carried extras and cleared once the toast is shown, so each
     * result is announced at most once.
     */
    private static boolean hasBundle;
    static final String logTag = "TAG-SMART: " + SmartManagerWidget.class.getSimpleName();
    /**
     * WidgetHandler posts its follow-up messages back through this same handler.
     */
    public Handler handler;

    public SmartManagerWidget() {
        this.handler = new WidgetHandler(this);
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        Log.secD(logTag, "----onEnabled----");
        appContext = context;
        if (!WidgetServiceHelper.isServiceRunning(context)) {
            Log.secD(logTag, "starting service from onEnabled()");
            WidgetServiceHelper.startService(context);
        }

    }

    /**
     * Rebuilds every placed widget. A need_dark_font value of 1 selects the dark text colour and
     * shadow resources, and any other value selects the default ones. It then renders two ring
     * bitmaps, sets the RAM text and the tap action, and pushes the result to each id. appContext
     * must already be set.
     */
    private void updateWidgetViews(RemoteViews remoteViews, Context context, int[] appWidgetIds) {
        int needDarkFont = Settings.System.getInt(context.getContentResolver(), "need_dark_font", 0);
        Log.secD(logTag, "need_dark_font: " + needDarkFont);
        Resources res = appContext.getResources();
        int cleanAllTextColor = 0;
        int cleanAllTextShadowColor = 0;
        float shadowRadius = 0.0F;
        float shadowDY = 0.0F;
        float shadowOpacity = 0.0F;
        TypedValue shadowRadiusTypedValue;
        TypedValue shadowDYTypedValue;
        float scoreHeight;
        int scoreWidth;
        PercentageView percentageView;
        if (needDarkFont == 1) {
            cleanAllTextColor = res.getColor(R2.color.widget_label_dark_txt_color);
            cleanAllTextShadowColor = res.getColor(R2.color.c_widget_text_dark_shadow_color);
            shadowRadiusTypedValue = new TypedValue();
            res.getValue(R2.dimen.c_widget_dark_text_shadow_radius, shadowRadiusTypedValue, true);
            shadowRadius = shadowRadiusTypedValue.getFloat();
            shadowDYTypedValue = new TypedValue();
            res.getValue(R2.dimen.c_widget_dark_text_shadow_dy, shadowDYTypedValue, true);
            shadowDY = shadowDYTypedValue.getFloat();
            TypedValue shadowOpacityTypedValue = new TypedValue();
            res.getValue(R2.dimen.c_widget_dard_text_shadow_opacity, shadowOpacityTypedValue, true);
            shadowOpacity = shadowOpacityTypedValue.getFloat();
            scoreHeight = res.getDimension(R2.dimen.c_widget_score_height);
            scoreWidth = (int) scoreHeight;
            // The view is laid out as a scoreWidth square so that draw has a size, then drawn into
            // a bitmap of the same size for RemoteViews.
            percentageView = new PercentageView(appContext);
            percentageView.measure(scoreWidth, scoreWidth);
            percentageView.layout(0, 0, scoreWidth, scoreWidth);
            Bitmap bmp0 = Bitmap.createBitmap(scoreWidth, scoreWidth, Config.ARGB_8888);
            // Percentage 0 draws only the background circle, giving the c_circular_bg layer.
            percentageView.setPercentage(0.0F);
            percentageView.draw(new Canvas(bmp0));
            remoteViews.setImageViewBitmap(R2.id.c_circular_bg, bmp0);
            int usedPercentage = CommonUtils.getMemoryUsagePercent(appContext.getApplicationContext());
            // The text and the arc use 100 minus the reported value, e.g. a result of 30 gives the
            // text "70" followed by the used_storage string, and a 252 degree arc.
            String usedPercentageStr = String.format("%d%s", 100 - usedPercentage, appContext.getResources().getString(R2.string.used_storage));
            PercentageView view = new PercentageView(appContext);
            view.measure(scoreWidth, scoreWidth);
            view.layout(0, 0, scoreWidth, scoreWidth);
            Bitmap bmp = Bitmap.createBitmap(scoreWidth, scoreWidth, Config.ARGB_8888);
            view.setPercentage((float) (100 - usedPercentage));
            view.draw(new Canvas(bmp));
            remoteViews.setImageViewBitmap(R2.id.c_circular_percent_view, bmp);
            remoteViews.setTextViewText(R2.id.c_ram_percentage, usedPercentageStr);
            remoteViews.setTextColor(R2.id.c_clean_all_text, cleanAllTextColor);
            // 90.0F is passed as the shadow angle; dy, radius, colour and opacity come from the
            // resources read above.
            CommonUtils.addVendorTextEffect(remoteViews, "addOuterShadowTextEffect", R2.id.c_clean_all_text, 90.0F, shadowDY, shadowRadius, cleanAllTextShadowColor, shadowOpacity);
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            Intent broadcastIntent = new Intent("com.samsung.android.sm.ACTION_OPTIMIZATION");
            // Tapping anywhere on c_widget_main sends ACTION_OPTIMIZATION, which onReceive
            // handles.
            PendingIntent pi = PendingIntent.getBroadcast(context, 0, broadcastIntent, 134217728);
            remoteViews.setOnClickPendingIntent(R2.id.c_widget_main, pi);
            int[] ids = appWidgetIds;
            int count = appWidgetIds.length;

            // One RemoteViews is applied to each placed id; an empty array updates nothing.
            for(int index = 0; index < count; ++index) {
                int appWidgetId = ids[index];
                appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
            }

        } else {
            // Same steps as the branch above, using the default text colour and shadow resources.
            cleanAllTextColor = res.getColor(R2.color.c_widget_clean_all_text_color);
            cleanAllTextShadowColor = res.getColor(R2.color.c_widget_apptext_shadow_color);
            shadowRadiusTypedValue = new TypedValue();
            res.getValue(R2.dimen.c_widget_text_shadow_radius, shadowRadiusTypedValue, true);
            shadowRadius = shadowRadiusTypedValue.getFloat();
            shadowDYTypedValue = new TypedValue();
            res.getValue(R2.dimen.c_widget_text_shadow_dy, shadowDYTypedValue, true);
            shadowDY = shadowDYTypedValue.getFloat();
            TypedValue shadowOpacityTypedValue = new TypedValue();
            res.getValue(R2.dimen.c_widget_text_shadow_opacity, shadowOpacityTypedValue, true);
            shadowOpacity = shadowOpacityTypedValue.getFloat();
            scoreHeight = res.getDimension(R2.dimen.c_widget_score_height);
            scoreWidth = (int)scoreHeight;
            percentageView = new PercentageView(appContext);
            percentageView.measure(scoreWidth, scoreWidth);
            percentageView.layout(0, 0, scoreWidth, scoreWidth);
            Bitmap bmp0 = Bitmap.createBitmap(scoreWidth, scoreWidth, Config.ARGB_8888);
            percentageView.setPercentage(0.0F);
            percentageView.draw(new Canvas(bmp0));
            remoteViews.setImageViewBitmap(R2.id.c_circular_bg, bmp0);
            int usedPercentage = CommonUtils.getMemoryUsagePercent(appContext.getApplicationContext());
            String usedPercentageStr = String.format("%d%s", 100 - usedPercentage, appContext.getResources().getString(R2.string.used_storage));
            PercentageView view = new PercentageView(appContext);
            view.measure(scoreWidth, scoreWidth);
            view.layout(0, 0, scoreWidth, scoreWidth);
            Bitmap bmp = Bitmap.createBitmap(scoreWidth, scoreWidth, Config.ARGB_8888);
            view.setPercentage((float) (100 - usedPercentage));
            view.draw(new Canvas(bmp));
            remoteViews.setImageViewBitmap(R2.id.c_circular_percent_view, bmp);
            remoteViews.setTextViewText(R2.id.c_ram_percentage, usedPercentageStr);
            remoteViews.setTextColor(R2.id.c_clean_all_text, cleanAllTextColor);
            CommonUtils.addVendorTextEffect(remoteViews, "addOuterShadowTextEffect", R2.id.c_clean_all_text, 90.0F, shadowDY, shadowRadius, cleanAllTextShadowColor, shadowOpacity);
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            Intent broadcastIntent = new Intent("com.samsung.android.sm.ACTION_OPTIMIZATION");
            PendingIntent pi = PendingIntent.getBroadcast(context, 0, broadcastIntent, 134217728);
            remoteViews.setOnClickPendingIntent(R2.id.c_widget_main, pi);
            int[] ids = appWidgetIds;
            int count = appWidgetIds.length;

            for(int index = 0; index < count; ++index) {
                int appWidgetId = ids[index];
                appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
            }

        }
    }

    @Override
    public void onDisabled(Context context) {
        Log.secD(logTag, "----onDisabled----");
        WidgetServiceHelper.stopService(context);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        if (!WidgetServiceHelper.isServiceRunning(context)) {
            Log.secD(logTag, "starting service from onUpdate()");

            // A failure to start the helper service is only logged, so the widget is still redrawn
            // below.
            try {
                WidgetServiceHelper.startService(context);
            } catch (Exception ex) {
                Log.secD(logTag, "Exception on starting service from onUpdate(). Exception = " + ex.toString());
            }
        }

        // A fresh RemoteViews from the widget layout is filled and pushed by updateWidgetViews.
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R2.layout.c_smart_manager_widget);
        this.updateWidgetViews(remoteViews, context, appWidgetIds);
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            Log.secI(logTag, "onReceive : " + action);
            // Ids of every placed instance of this provider; most branches below act only when
            // there is at least one.
            ComponentName cn = new ComponentName(context.getPackageName(), this.getClass().getName());
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(cn);
            appContext = context;
            // The three widgets share this action: only the one with widgets placed optimises.
            if ("com.samsung.android.sm.ACTION_OPTIMIZATION".equalsIgnoreCase(action) && appWidgetIds.length > 0) {
                Log.secD(logTag, "mCleanning is " + cleaning);
                // A tap during a run is dropped.
                if (cleaning) {
                    return;
                }

                cleaning = true;
                RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R2.layout.c_smart_manager_widget);
                // The next child stays visible for the whole run; SCAN_ROUND_FINISH_FOR_WIDGET
                // later shows the previous one again.
                remoteViews.showNext(R2.id.c_view_flipper);
                appWidgetManager.updateAppWidget(appWidgetIds, remoteViews);
                Message msg = this.handler.obtainMessage(1330);
                // Message 1330 starts the service after 1333 ms; WidgetHandler uses the same
                // period to time the end.
                this.handler.sendMessageDelayed(msg, 1333L);
            } else {
                Message msg;
                if ("com.sec.android.intent.action.OPT_FINISH_FOR_WIDGET".equals(action)) {
                    Bundle bundle = intent.getExtras();
                    if (bundle != null) {
                        // Kept for the toast shown when SCAN_ROUND_FINISH_FOR_WIDGET arrives.
                        ramCleanedBytes = bundle.getLong("RamClean");
                        appsClosedCount = bundle.getInt("AppClosed");
                        hasBundle = true;
                    }

                    if (appWidgetIds != null && appWidgetIds.length > 0) {
                        msg = this.handler.obtainMessage(1331);
                        this.handler.sendMessage(msg);
                    }

                    // Cleared even without widget ids or extras, so a later tap is accepted.
                    cleaning = false;
                } else if ("com.sec.android.intent.action.SCAN_ROUND_FINISH_FOR_WIDGET".equals(action)) {
                    Log.secI(logTag, "mHasBundleInOptEnd : " + hasBundle);
                    String ramStr;
                    String ramUnit;
                    if (hasBundle) {
                        // The byte count becomes a number and a unit string for the toast; exactly
                        // 1 closed app selects the single-app message.
                        ramStr = CommonUtils.formatSizeNumber(ramCleanedBytes);
                        ramUnit = CommonUtils.getSizeUnit(context, ramCleanedBytes);
                        if (appsClosedCount == 1) {
                            Toast.makeText(context, String.format(context.getString(R2.string.c_widget_ram_1_app_toast), ramStr, ramUnit), 1).show();
                        } else {
                            Toast.makeText(context, String.format(context.getString(R2.string.c_widget_ram_content_toast), appsClosedCount, ramStr, ramUnit), 1).show();
                        }

                        hasBundle = false;
                    }

                    // The view is flipped back, then redrawn through onUpdate so the ring shows
                    // memory after the run.
                    if (appWidgetIds != null && appWidgetIds.length > 0) {
                        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R2.layout.c_smart_manager_widget);
                        remoteViews.showPrevious(R2.id.c_view_flipper);
                        appWidgetManager.updateAppWidget(appWidgetIds, remoteViews);
                        this.onUpdate(context, appWidgetManager, appWidgetIds);
                    }
                } else if (!"android.appwidget.action.APPWIDGET_UPDATE".equals(action) && !"com.samsung.android.theme.themecenter.THEME_APPLY".equals(action) && !"com.sec.android.intent.action.WALLPAPER_CHANGED".equals(action)) {
                    // Reached for actions other than the widget update, theme apply and wallpaper
                    // change; of these, only UPDATE_DATA_WIDGET redraws, and only while no run is
                    // in progress.
                    if ("com.samsung.android.sm.widget.UPDATE_DATA_WIDGET".equals(action) && !cleaning && appWidgetIds != null && appWidgetIds.length > 0) {
                        this.onUpdate(context, appWidgetManager, appWidgetIds);
                    }
                } else if (appWidgetIds != null && appWidgetIds.length > 0) {
                    // Widget update, theme apply and wallpaper change broadcasts trigger a redraw,
                    // which reads need_dark_font again.
                    this.onUpdate(context, appWidgetManager, appWidgetIds);
                }
            }

            // Lets AppWidgetProvider dispatch the standard widget actions to onEnabled, onUpdate
            // and onDisabled.
            super.onReceive(context, intent);
        }

    }

    /**
     * Called by WidgetHandler for message 1330.
     */
    final void startOptimizationService(Context context) {
        appContext = context;
        context.startService(new Intent(context, SimpleOptimizationWidgetService.class));
    }

}
