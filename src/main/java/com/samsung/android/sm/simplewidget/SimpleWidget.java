/*
 * Home-screen widget with a clean button that starts SimpleOptimizationWidgetService and shows a
 * progress indicator until the service's finish broadcast arrives. Update requests build the base
 * views: text shadow and stroke effects on the title, description and clean label, plus a click
 * PendingIntent that broadcasts ACTION_OPTIMIZATION back to this provider. onReceive turns that
 * action into progress state on every placed widget plus a service start, and turns the finish
 * action back into the idle state. The click intent is cancelled while a run is in progress and
 * recreated when it ends.
 */
package com.samsung.android.sm.simplewidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.secutil.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.samsung.android.sm.R;
import com.samsung.android.sm.common.CommonUtils;

public class SimpleWidget extends AppWidgetProvider
{
  private static final String TAG = "TAG-SMART: " + SimpleWidget.class.getSimpleName();

  @Override
  public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)
  {
    if (appWidgetIds != null && appWidgetIds.length > 0)
    {
      updateWidgets(context, appWidgetIds);
    }
  }

  @Override
  public void onReceive(Context context, Intent intent)
  {
    if (intent != null)
    {
      String action = intent.getAction();
      Log.secI(TAG, "onReceive : " + action);
      super.onReceive(context, intent);

      // Names this provider class so the manager returns every placed instance of this widget, not
      // just the ids in the intent.
      ComponentName widgetLocation = new ComponentName(context.getPackageName(), getClass().getName());
      AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
      int[] appWidgetIds = appWidgetManager.getAppWidgetIds(widgetLocation);
      // Built fresh for each broadcast, so it carries only what updateProgressViews sets on it
      // below.
      RemoteViews mRemoteViews = new RemoteViews(context.getPackageName(), R.layout.smart_manager_simple_widget);

      // The action is matched ignoring case here, but the finish action below is matched exactly.
      // The three widgets share this action: only the one with widgets placed optimises.
      if ("com.samsung.android.sm.ACTION_OPTIMIZATION".equalsIgnoreCase(action) && appWidgetIds.length > 0)
      {
        for (int appWidgetId : appWidgetIds)
        {
          updateProgressViews(true, context, mRemoteViews);

          // When starting, a widget is redrawn only while the screen is interactive; the finish
          // branch below redraws in both cases.
          if(CommonUtils.isScreenInteractive(context)) {
            appWidgetManager.updateAppWidget(appWidgetId, mRemoteViews);
          } else {
            Log.secD(TAG, "screen is not interactive1");
          }
        }

        // There is one service start per tap, however many widgets are placed.
        Intent service = new Intent(context, SimpleOptimizationWidgetService.class);
        context.startService(service);
      }
      else if ("com.sec.android.intent.action.OPT_FINISH_FOR_WIDGET".equals(action))
      {
        // There is no length check here: with no placed widgets the loop simply runs zero times.
        for (int appWidgetId : appWidgetIds)
        {
          updateProgressViews(false, context, mRemoteViews);

          if(CommonUtils.isScreenInteractive(context)) {
            appWidgetManager.updateAppWidget(appWidgetId, mRemoteViews);
          } else {
            Log.secD(TAG, "screen is not interactive1");
            appWidgetManager.updateAppWidget(appWidgetId, mRemoteViews);
          }
        }
      }
      else if ("android.appwidget.action.APPWIDGET_UPDATE".equals(action) && appWidgetIds != null && appWidgetIds.length > 0)
      {
        Log.secD(TAG, "onReceive ids: " + appWidgetIds.length);
        // Uses the ids of every placed instance looked up above, rather than any ids carried by
        // the intent.
        onUpdate(context, appWidgetManager, appWidgetIds);
      }
    }
  }

  private void updateWidgets(Context context, int[] appWidgetIds)
  {
    Log.secD(TAG, "updateAppWidget");
    AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
    // One RemoteViews is built and shared by all widget ids.
    RemoteViews mRemoteViews = new RemoteViews(context.getPackageName(), R.layout.smart_manager_simple_widget);
    applyTextStyles(mRemoteViews, context, appWidgetIds);
    setClickPendingIntent(context, mRemoteViews, appWidgetIds);
    Log.secD(TAG, "updateAppWidget called");

    for (int widgetId : appWidgetIds)
    {
      appWidgetManager.updateAppWidget(appWidgetIds, mRemoteViews);
    }
  }

  private void setClickPendingIntent(Context context, RemoteViews remoteViews, int[] appWidgetIds)
  {
    Intent intent = new Intent("com.samsung.android.sm.ACTION_OPTIMIZATION");
    // Request code 0 and an equal intent make this the same PendingIntent that
    // createOptimizationIntent looks up and may cancel.
    PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
    remoteViews.setOnClickPendingIntent(R.id.clear_btn_widget_layout, pendingIntent);
  }

  /**
   * ids is a single view id; the effect parameters come from dimension and colour resources.
   */
  private RemoteViews applyShadowEffects(Context context, RemoteViews remoteViews, int ids)
  {
    int shadowAngle = CommonUtils.getDimenValue(context, R.dimen.widget_txt_shadow_angle);
    int shadowOffset = CommonUtils.getDimenValue(context, R.dimen.widget_txt_shadow_offset);
    int shadowSoftness = CommonUtils.getDimenValue(context, R.dimen.widget_txt_shadow_softness);
    int shadowColor = context.getResources().getColor(R.color.black);
    int shadowBlendingOpacity = CommonUtils.getDimenValue(context, R.dimen.widget_txt_shadow_blendingOpacity);
    CommonUtils.addVendorTextEffect(remoteViews, "addOuterShadowTextEffect", ids, shadowAngle, shadowOffset, shadowSoftness, shadowColor, shadowBlendingOpacity);
    int strokeShadowSize = CommonUtils.getDimenValue(context, R.dimen.widget_txt_stroke_shadow_size);
    int shadowStrokeColor = context.getResources().getColor(R.color.black);
    int shadowStrokeBlendingOpacity = CommonUtils.getDimenValue(context, R.dimen.widget_txt_stroke_shadow_blendingOpacity);
    CommonUtils.addVendorTextEffect(remoteViews, "addStrokeTextEffect", ids, strokeShadowSize, shadowStrokeColor, shadowStrokeBlendingOpacity);
    return remoteViews;
  }

  /**
   * Matches applyShadowEffects, except that the stroke opacity comes from the
   * widget_txt_content_stroke_shadow_blendingOpacity dimension.
   */
  private RemoteViews applyContentShadowEffects(Context context, RemoteViews remoteViews, int ids)
  {
    int shadowAngle = CommonUtils.getDimenValue(context, R.dimen.widget_txt_shadow_angle);
    int shadowOffset = CommonUtils.getDimenValue(context, R.dimen.widget_txt_shadow_offset);
    int shadowSoftness = CommonUtils.getDimenValue(context, R.dimen.widget_txt_shadow_softness);
    int shadowColor = context.getResources().getColor(R.color.black);
    int shadowBlendingOpacity = CommonUtils.getDimenValue(context, R.dimen.widget_txt_shadow_blendingOpacity);
    CommonUtils.addVendorTextEffect(remoteViews, "addOuterShadowTextEffect", ids, shadowAngle, shadowOffset, shadowSoftness, shadowColor, shadowBlendingOpacity);
    int strokeShadowSize = CommonUtils.getDimenValue(context, R.dimen.widget_txt_stroke_shadow_size);
    int shadowStrokeColor = context.getResources().getColor(R.color.black);
    int shadowStrokeBlendingOpacity = CommonUtils.getDimenValue(context, R.dimen.widget_txt_content_stroke_shadow_blendingOpacity);
    CommonUtils.addVendorTextEffect(remoteViews, "addStrokeTextEffect", ids, strokeShadowSize, shadowStrokeColor, shadowStrokeBlendingOpacity);
    return remoteViews;
  }

  private void applyTextStyles(RemoteViews remoteViews, Context context, int[] appWidgetIds)
  {
    // The title gets the base effect set; the description and clean label get the content variant
    // with its own stroke opacity.
    applyShadowEffects(context, remoteViews, R.id.title_widget);
    applyContentShadowEffects(context, remoteViews, R.id.description_widget);
    applyContentShadowEffects(context, remoteViews, R.id.clean_tv_widget);
  }

  private PendingIntent createOptimizationIntent(Context context, boolean cancel, RemoteViews mRemoteViews)
  {
    Intent intent = new Intent("com.samsung.android.sm.ACTION_OPTIMIZATION");
    // With flags 0, getBroadcast returns the existing PendingIntent for an equal intent and
    // request code, or creates one. After a cancel, the next call with cancel false therefore
    // yields a new live intent.
    PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);

    // While optimizing, the click intent is cancelled so the button cannot restart it
    if(cancel == true) {
      pendingIntent.cancel();
    }

    mRemoteViews.setOnClickPendingIntent(R.id.clear_btn_widget_layout, pendingIntent);
    return pendingIntent;
  }

  private void updateProgressViews(boolean start, Context context, RemoteViews mRemoteViews)
  {
    // With start true, progress is shown and the clean label is hidden; with start false it is the
    // reverse. The icon is hidden in both states.
    mRemoteViews.setViewVisibility(R.id.optimizationProgress, start == true ? View.VISIBLE : View.GONE);
    mRemoteViews.setViewVisibility(R.id.icon_iv, View.GONE);
    mRemoteViews.setViewVisibility(R.id.clean_tv_widget, start == true ? View.GONE : View.VISIBLE);
    // createOptimizationIntent has already set this click intent on the same view, so this sets
    // the same one again.
    mRemoteViews.setOnClickPendingIntent(R.id.clear_btn_widget_layout, createOptimizationIntent(context, start, mRemoteViews));
  }
}
