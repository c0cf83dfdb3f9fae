/*
 * Draws the storage and RAM status widget with RemoteViews and reacts to the broadcasts that
 * affect it. A full update builds one RemoteViews from the tablet or phone layout and fills it
 * with donut bitmaps, usage percentages and free-space texts from CommonUtils. It then binds the
 * click intents and pushes the same views to every placed instance. Static fields carry state
 * between receiver calls: isOptimizing keeps the progress state on screen by blocking the usual
 * refresh, softwareUpdateStatus turns the clean button into a software-update button, and
 * isNeedDarkColor picks the colour scheme. The widget also starts SMWidgetService when it is
 * enabled or updated, and stops it when disabled.
 */
package com.samsung.android.sm.widgetapp;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.TypefaceSpan;
import android.util.TypedValue;
import android.util.secutil.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.samsung.android.sm.base.SmApplication;
import com.samsung.android.sm.common.CommonUtils;
import com.samsung.android.sm.widgetapp.donut.DonutView;

import java.util.Locale;

/**
 * Common entry point for handling the various events received from the system
 * or from clicking on the widget. Whenever data needs to be updated, this
 * updates all instances of the widget uniformly.
 */
public class SmartManagerWidget extends AppWidgetProvider {

    private static final String logTag = "TAG-SMART: " + SmartManagerWidget.class.getSimpleName();
    /**
     * Free data bytes for the storage percentage. populateViews and getUsedPercentText reload it
     * from CommonUtils before they compute, and the UPDATE_DATA_WIDGET extra also writes it.
     */
    private static long availableStorage;
    /**
     * Last value from the SOFTWARE_UPDATE_NOTIFICATION_STATUS broadcast. A value of 1 or 2 turns
     * the clean button into a software-update button in populateViews and bindClickIntents. Any
     * other value, including the default 0, keeps the clean action.
     */
    private static int softwareUpdateStatus = 0;
    /**
     * Set when ACTION_OPTIMIZATION arrives while widgets are placed, and cleared by
     * OPT_FINISH_FOR_WIDGET. While it is true, onReceive skips its normal redraws, so the progress
     * spinner is not overwritten. Being static, it lasts only as long as the process does.
     */
    private static boolean isOptimizing = false;
    /**
     * Read from the need_dark_font system setting at the start of each onReceive, before any views
     * are built. When true, the widget uses dark label text on the light background.
     */
    private static boolean isNeedDarkColor = false;

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        Log.secD(logTag, "----onEnabled----");

        // Starts the service only when it is not already among the running services, so enabling
        // the widget twice does not start it twice.
        if (!WidgetServiceHelper.isServiceRunning(context)) {
            Log.secD(logTag, "starting service from onEnabled()");
            WidgetServiceHelper.startService(context);
        }
    }

    @Override
    public void onDisabled(Context context) {
        Log.secD(logTag, "----onDisabled----");
        // The framework calls onDisabled when the last instance of this widget is removed, so the
        // service is stopped only once no widget is left.
        WidgetServiceHelper.stopService(context);
    }

    /**
     * This method is called to create the view for the widget.
     *
     * @param context Context
     * @param appWidgetManager AppWidgetManager instance
     * @param appWidgetIds array of {@code appWidgetId} for which the widgets need to be
     * created. The {@code appWidgetIds} denote the individual instances for a
     * single widget type.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        boolean isRunning = WidgetServiceHelper.isServiceRunning(context);
        if (!isRunning) {
            Log.secD(logTag, "starting service from onUpdate()");
            // A failure to start the service is only logged, and the widget is still redrawn
            // below.
            try {
                WidgetServiceHelper.startService(context);
            } catch (Exception e) {
                Log.secD(logTag, "Exception on starting service from onUpdate()." + " Exception = "
                        + e.toString());
            }
        }
        // Null or empty ids leave nothing to draw.
        if (null != appWidgetIds && appWidgetIds.length > 0) {
            updateWidgets(context, appWidgetIds);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (null != intent) {
            String action = intent.getAction();
            Log.secI(logTag, "onReceive : " + action);
            // super dispatches the standard widget actions to onUpdate, onEnabled and onDisabled
            // before the custom handling below runs.
            super.onReceive(context, intent);

            // The ids are looked up for this provider class, so every placed instance is updated,
            // not only the ids carried by the intent.
            ComponentName testName = new ComponentName(context.getPackageName(), this.getClass()
                    .getName());
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(testName);

            // A fresh RemoteViews is built on every call, and only the branches below fill it. An
            // update therefore sends just the fields that branch sets.
            RemoteViews updateViews = null;
            if (SmApplication.isPropertyEnabled("screen.res.tablet")) {
                updateViews = new RemoteViews(context.getPackageName(),
                        R2.layout.smart_manager_widget_tablet);
            } else {
                updateViews = new RemoteViews(context.getPackageName(),
                        R2.layout.smart_manager_widget);
            }

            // When the setting is missing, the default 0 selects the light label colours.
            isNeedDarkColor = Settings.System.getInt(context.getContentResolver(),
                    "need_dark_font", 0) == 1;

            Log.secD(logTag, "sIsNeedDarkColor = " + isNeedDarkColor);

            // This action is matched ignoring case; the other actions are matched exactly.
            // The three widgets share this action: only the one with widgets placed optimises.
            if ("com.samsung.android.sm.ACTION_OPTIMIZATION".equalsIgnoreCase(action) && appWidgetIds.length > 0) {
                // The same views go to each id. While the screen is off the push is skipped, so an
                // instance keeps its old look until a later refresh.
                for (int countAppWidIds = 0; countAppWidIds < appWidgetIds.length; countAppWidIds++) {
                    int appWidgetIdVal = appWidgetIds[countAppWidIds];
                    // Shows the spinner and cancels the ACTION_OPTIMIZATION PendingIntent it
                    // binds, so tapping the button again does nothing while the run lasts.
                    updateCleanAllButton(true, context, updateViews);
                    if (CommonUtils.isScreenInteractive(context)) {
                        appWidgetManager.updateAppWidget(appWidgetIdVal, updateViews);
                    } else {
                        Log.secD(logTag, "screen is not interactive1");
                    }
                }
                if (!isOptimizing) {
                    // when optimization is activated from widget. Updates after optimization is
                    // completed
                    isOptimizing = true;
                }
                // The optimization service is started every time this action arrives with widgets
                // placed, even if a run is already marked as optimizing.
                context.startService(new Intent(context, SimpleOptimizationWidgetService.class));
            } else if ("com.sec.android.intent.action.OPT_FINISH_FOR_WIDGET".equals(action)) {
                // Puts the title back and binds a live optimization PendingIntent: getBroadcast
                // creates a new one because the previous one was cancelled.
                for (int appWidgetId : appWidgetIds) {
                    updateCleanAllButton(false, context, updateViews);
                    if (CommonUtils.isScreenInteractive(context)) {
                        appWidgetManager.updateAppWidget(appWidgetId, updateViews);
                    } else {
                        Log.secD(logTag, "screen is not interactive1");
                    }
                    WidgetServiceHelper.restartServiceIfNeeded(context);
                }

                // Clearing the flag lets the trailing redraw at the end of onReceive run, and that
                // redraw refreshes the data after the run.
                if (isOptimizing) {
                    isOptimizing = false;
                }
            } else if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(action)
                    || "com.samsung.android.theme.themecenter.THEME_APPLY".equals(action)) {
                // This redraws through onUpdate. While idle, the trailing check below redraws once
                // more in the same call.
                if (null != appWidgetIds && appWidgetIds.length > 0) {
                    Log.secD(logTag, "onReceive ids: " + appWidgetIds.length);
                    onUpdate(context, appWidgetManager, appWidgetIds);
                }
            } else if ("com.samsung.android.sm.widget.UPDATE_DATA_WIDGET".equals(action)) {
                // Only the text fields and click intents are set here. The donut bitmaps are not
                // redrawn in this branch.
                String availRam = CommonUtils.formatFreeMemory(context, R2.string.widget_free_digit);
                updateViews.setTextViewText(R2.id.ram_status_free_tv, availRam);

                long availStorageBytes = CommonUtils.getAvailableDataBytes();
                String availStorageStr = CommonUtils.formatSizeWithTemplate(context,
                        availStorageBytes, R2.string.widget_free_digit);
                updateViews.setTextViewText(R2.id.storage_status_free_tv, availStorageStr);

                String percentStorageStr = getUsedPercentText(context);
                updateViews.setTextViewText(R2.id.widget_storage_used_percent,
                        styleText(context, percentStorageStr));

                // getMemoryUsagePercent is subtracted from 100 here and in populateViews. For
                // example, a value of 35 is shown as 65.
                int curPercentVal = 100 - CommonUtils.getMemoryUsagePercent(context);
                // used_percentage is a format string that takes an int argument.
                String percentRAMStr = String.format(context.getResources().getString(
                        R2.string.used_percentage), curPercentVal);
                updateViews.setTextViewText(R2.id.widget_ram_used_percent,
                        styleText(context, percentRAMStr));

                // toUpperCase without an argument uses the default locale.
                updateViews.setTextViewText(R2.id.txt_clean_all_title, context.getResources()
                        .getString(R2.string.widget_clean).toUpperCase());

                bindClickIntents(context, updateViews, appWidgetIds);

                // While optimizing, the progress state stays; the closing refresh after
                // OPT_FINISH_FOR_WIDGET redraws the data.
                if (!isOptimizing) {
                    for (int appWidgetId : appWidgetIds) {
                        appWidgetManager.updateAppWidget(appWidgetId, updateViews);
                    }
                }

                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    // The extra comes from StorageListenerImpl. Bundle.getLong returns 0 when the
                    // key is missing.
                    availableStorage = bundle.getLong("available_storage_size");
                } else {
                    Log.secD(logTag, "bundle is null");
                }

            } else if ("sec.fota.intent.SOFTWARE_UPDATE_NOTIFICATION_STATUS".equals(action)) {
                // A missing extra gives 0, which keeps the normal clean action.
                softwareUpdateStatus = intent.getIntExtra(
                        "SOFTWARE_UPDATE_NOTIFICATION_STATUS", 0);
                Log.secI(logTag, "SOFTWARE_UPDATE_NOTIFICATION_STATUS : " + softwareUpdateStatus);
            }
            // Every action, including unknown ones, ends with a full redraw unless an optimization
            // is running.
            if (!isOptimizing && null != appWidgetIds && appWidgetIds.length > 0) {
                Log.secD(logTag, "onReceive ids: " + appWidgetIds.length);
                onUpdate(context, appWidgetManager, appWidgetIds);
            }
        }

    }

    /**
     * Builds a single RemoteViews and applies it to every id, so all instances show the same
     * content.
     */
    private void updateWidgets(Context context, int[] appWidgetIds) {
        Log.secD(logTag, "updateAppWidget");
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        RemoteViews remoteViews = null;
        if (SmApplication.isPropertyEnabled("screen.res.tablet")) {
            remoteViews = new RemoteViews(context.getPackageName(),
                    R2.layout.smart_manager_widget_tablet);
        } else {
            remoteViews = new RemoteViews(context.getPackageName(), R2.layout.smart_manager_widget);
        }
        remoteViews = populateViews(remoteViews, context, appWidgetIds);
        bindClickIntents(context, remoteViews, appWidgetIds);
        Log.secD(logTag, "updateAppWidget called");
        for (int appWidgetId : appWidgetIds) {
            appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
        }
    }

    /**
     * Computes the storage and RAM percentages, draws both donuts into bitmaps, and sets colours,
     * texts, the language-specific text size and the clean or update button state on the given
     * views.
     */
    private RemoteViews populateViews(RemoteViews remoteViews, Context context, int[] appWidgetIds) {
        // Get ram and storage status
        availableStorage = CommonUtils.getAvailableDataBytes();
        long storageSize  = CommonUtils.getStorageCapacity(context);
        // Zero capacity makes the free percentage 0, so the storage donut shows 100 used and the
        // text takes the high colour. For example, 32 GB free of 128 GB gives 25 free and 75 used.
        float f_storagePercentFree = storageSize == 0 ? 0 : (availableStorage * 100f)
                / (float) storageSize;

        float storagePercent = 100 - f_storagePercentFree;
        Log.secD(logTag, "storagePercent: " + storagePercent);

        Resources resource = context.getResources();
        // getDimension returns pixels, and this value is the bitmap size for both donuts.
        float bitmap_height = resource.getDimension(R2.dimen.widget_image_dimension);
        int labelColor;
        int bgColor;
        // Dark text is paired with the light background shape, and light text with the dark one.
        if (isNeedDarkColor) {
            labelColor = resource.getColor(R2.color.widget_label_dark_txt_color);
            bgColor = R2.drawable.widget_rect_shape_light;
        } else {
            labelColor = resource.getColor(R2.color.widget_label_txt_color);
            bgColor = R2.drawable.widget_rect_shape_dark;
        }

        // Prepare Device Storage bitmap
        DonutView donutView = createDonutView(context, false);
        donutView.setFillPercent(storagePercent);
        // Each donut is drawn offscreen into its own ARGB bitmap, because RemoteViews carries a
        // bitmap, not this custom view.
        Bitmap storageDonutBitmap = Bitmap.createBitmap((int) bitmap_height, (int) bitmap_height,
                Bitmap.Config.ARGB_8888);
        donutView.draw(new Canvas(storageDonutBitmap));

        // Prepare RAM bitmap
        donutView = createDonutView(context, true);
        // The RAM donut uses 100 minus the usage percent, the same value as in onReceive.
        float percentRamUsed = 100 - CommonUtils.getMemoryUsagePercent(context);
        Log.secD(logTag, "Used RAM : " + percentRamUsed);
        donutView.setFillPercent(percentRamUsed);
        Bitmap ramDonutBitmap = Bitmap.createBitmap((int) bitmap_height, (int) bitmap_height,
                Bitmap.Config.ARGB_8888);
        donutView.draw(new Canvas(ramDonutBitmap));

        bindClickIntents(context, remoteViews, appWidgetIds);

        remoteViews.setTextColor(R2.id.widget_storage_lbl, labelColor);
        remoteViews.setTextColor(R2.id.widget_ram_lbl, labelColor);
        remoteViews.setTextColor(R2.id.txt_clean_all_title, labelColor);
        remoteViews.setTextColor(R2.id.ram_status_used_tv, labelColor);
        remoteViews.setTextColor(R2.id.storage_status_free_tv, labelColor);
        remoteViews.setTextColor(R2.id.storage_status_used_tv, labelColor);
        remoteViews.setTextColor(R2.id.ram_status_free_tv, labelColor);
        remoteViews.setTextColor(R2.id.widget_free_string, labelColor);
        remoteViews.setInt(R2.id.sm_widget_layout, "setBackgroundResource", bgColor);

        // Change text size for languages
        String currentLang = Locale.getDefault().getLanguage();
        // German, French and Polish get the smaller clean-button text size, given in dip.
        if ("de".equals(currentLang) || "fr".equals(currentLang) || "pl".equals(currentLang)) {
            float cleanAllTextSize = resource
                    .getInteger(R2.integer.widget_clean_all_text_small_size);
            remoteViews.setTextViewTextSize(R2.id.txt_clean_all_title, TypedValue.COMPLEX_UNIT_DIP,
                    cleanAllTextSize);
        }

        // Storage usage percent
        String usedStoragePercent = String.format(context.getResources().getString(
                R2.string.used_percentage), (int) storagePercent);
        int txtColor;
        // Above 9 percent free uses the fine colour. For example, 9.5 free is fine, while 9.0 free
        // takes the high colour.
        if (f_storagePercentFree > 9.0f) {
            txtColor = resource.getColor(R2.color.widget_donut_used_fine_txt_color);
        } else {
            txtColor = resource.getColor(R2.color.widget_donut_used_high_txt_color);
        }
        remoteViews.setTextViewText(R2.id.widget_storage_used_percent,
                styleText(context, usedStoragePercent));
        remoteViews.setTextColor(R2.id.widget_storage_used_percent, txtColor);

        // Storage Detail
        String availRamStr = CommonUtils.formatFreeMemory(context, R2.string.widget_free_digit);
        Log.secD(logTag, "AVAILABLE RAM String: " + availRamStr);
        remoteViews.setTextViewText(R2.id.ram_status_free_tv, availRamStr);

        long availStorageBytes = CommonUtils.getAvailableDataBytes();
        Log.secD(logTag, "AVAILABLE Storage String: " + availStorageBytes);
        String availStorageStr = CommonUtils.formatSizeWithTemplate(context, availStorageBytes,
                R2.string.widget_free_digit);
        remoteViews.setTextViewText(R2.id.storage_status_free_tv, availStorageStr);

        // RAM usage percent
        if (percentRamUsed < 101) {
            txtColor = resource.getColor(R2.color.widget_donut_used_fine_txt_color);
        } else {
            txtColor = resource.getColor(R2.color.widget_donut_used_high_txt_color);
        }

        // Set Storage Bitmap
        remoteViews.setImageViewBitmap(R2.id.storage_status_img_btn, storageDonutBitmap);

        // Set RAM Bitmap
        remoteViews.setImageViewBitmap(R2.id.ram_status_img_btn, ramDonutBitmap);

        String usedRamPercent = String.format(context.getResources().getString(
                R2.string.used_percentage),(int) percentRamUsed);
        remoteViews.setTextViewText(R2.id.widget_ram_used_percent,
                styleText(context, usedRamPercent));
        remoteViews.setTextColor(R2.id.widget_ram_used_percent, txtColor);
        // Status 1 or 2 shows the icon and the update text. In that case the progress view keeps
        // whatever visibility it already has.
        switch (softwareUpdateStatus) {
            case 1:
            case 2:
                remoteViews.setViewVisibility(R2.id.icon_iv, View.VISIBLE);
                remoteViews.setTextViewText(R2.id.txt_clean_all_title, context.getResources()
                        .getString(R2.string.fota_update));
                break;
            default:
                Log.secD(logTag, "update clean all text");
                remoteViews.setViewVisibility(R2.id.icon_iv, View.GONE);
                remoteViews.setTextViewText(R2.id.txt_clean_all_title, context.getResources()
                        .getString(R2.string.widget_clean).toUpperCase());
                // Hides the progress spinner and shows the title, which undoes any optimizing
                // state left in the layout.
                setCleanAllVisibility(remoteViews, false);
                break;
        }
        return remoteViews;
    }

    /**
     * Switches between the spinner and the title. The icon is hidden in both cases.
     */
    private void setCleanAllVisibility(RemoteViews rv, boolean isOptimizing) {
        rv.setViewVisibility(R2.id.clean_all_progress, isOptimizing ? View.VISIBLE : View.GONE);
        rv.setViewVisibility(R2.id.icon_iv, View.GONE);
        rv.setViewVisibility(R2.id.txt_clean_all_title, isOptimizing ? View.GONE : View.VISIBLE);
    }

    /**
     * The view is never attached to a window, so it is measured and laid out by hand at bitmap
     * size. Without this, draw would work on a zero-size view.
     */
    private DonutView createDonutView(Context context, boolean isRamDonut) {
        Resources resource = context.getResources();
        float bitmap_height = resource.getDimension(R2.dimen.widget_image_dimension);
        int radius = resource.getInteger(R2.integer.widget_donut_radius);
        DonutView donutView = new DonutView(context);
        donutView.setCircleRadius(radius);
        // The centre is half the bitmap size on each axis, and the radius comes from the integer
        // resource.
        donutView.setCenter(bitmap_height / 2, bitmap_height / 2);
        donutView.setIsRamDonut(isRamDonut);
        donutView.measure((int) bitmap_height, (int) bitmap_height);
        donutView.layout(0, 0, (int) bitmap_height, (int) bitmap_height);
        return donutView;
    }

    /**
     * Every PendingIntent here uses request code 0 and flags 0. The intents differ in action, so
     * each button gets its own PendingIntent. getBroadcast returns an existing one if it matches,
     * and creates one otherwise.
     */
    private void bindClickIntents(Context context, RemoteViews remoteViews, int[] appWidgetIds) {

        // Storage button click
        Intent clickIntentStorage = new Intent("com.samsung.android.sm.ACTION_STORAGE_BR");
        clickIntentStorage.setPackage(context.getPackageName());
        PendingIntent clickPendingIntentStorage = PendingIntent.getBroadcast(context, 0,
                clickIntentStorage, 0);
        remoteViews.setOnClickPendingIntent(R2.id.storage_btn_widget_layout,
                clickPendingIntentStorage);

        // RAM Button Click
        Intent clickIntentRam = new Intent("com.samsung.android.sm.ACTION_RAM_BR");
        clickIntentRam.setPackage(context.getPackageName());
        PendingIntent clickPendingIntentRam = PendingIntent.getBroadcast(context, 0,
                clickIntentRam, 0);
        remoteViews.setOnClickPendingIntent(R2.id.ram_btn_widget_layout, clickPendingIntentRam);

        // Clean up button Click
        Intent clean_all_intent = null;
        switch (softwareUpdateStatus) {
            case 1:
            case 2:
                // The update intent has no package set, so it is broadcast to any receiver of that
                // action. The clean intent is limited to this app.
                clean_all_intent = new Intent("sec.fota.action.SOFTWARE_UPDATE");

                break;
            default:
                clean_all_intent = new Intent("com.samsung.android.sm.ACTION_OPTIMIZATION");
                clean_all_intent.setPackage(context.getPackageName());
        }
        PendingIntent clean_all_pendingintent = PendingIntent.getBroadcast(context, 0,
                clean_all_intent, 0);
        remoteViews.setOnClickPendingIntent(R2.id.clear_btn_widget_layout, clean_all_pendingintent);
    }

    /**
     * Toggles the spinner and the title, then binds the clean button to the PendingIntent from
     * createOptimizationIntent. That PendingIntent is cancelled while optimizing.
     */
    private void updateCleanAllButton(boolean optimizing, Context context, RemoteViews remoteviews) {
        remoteviews.setViewVisibility(R2.id.clean_all_progress, optimizing ? View.VISIBLE
                : View.GONE);
        remoteviews.setViewVisibility(R2.id.txt_clean_all_title, optimizing ? View.GONE
                : View.VISIBLE);

        // clean up button click
        PendingIntent clean_all_pendingintent = createOptimizationIntent(context, optimizing,
                remoteviews);
        remoteviews.setOnClickPendingIntent(R2.id.clear_btn_widget_layout, clean_all_pendingintent);
    }

    /**
     * The intent matches the clean intent from bindClickIntents: same action, package and request
     * code. cancel=true therefore also invalidates the PendingIntent already bound to that button.
     */
    private PendingIntent createOptimizationIntent(Context context, boolean cancel,
            RemoteViews remoteviews) {
        Intent click_intent = new Intent("com.samsung.android.sm.ACTION_OPTIMIZATION");
        click_intent.setPackage(context.getPackageName());
        PendingIntent clean_all_pendingintent = PendingIntent.getBroadcast(context, 0,
                click_intent, 0);
        if (cancel) {
            clean_all_pendingintent.cancel();
        }
        return clean_all_pendingintent;
    }

    /**
     * Enlarges the one character where the used_storage string first appears, and applies the
     * roboto-regular font to the whole text. If used_storage is not found, index is -1 and setSpan
     * throws. The catch then returns the text with no spans at all.
     */
    private Spannable styleText(Context context, String str) {
        Spannable spannable = new SpannableString(str);
        try {
            String usedText = context.getResources().getString(R2.string.used_storage);
            int index = str.indexOf(usedText);
            int pos_size = (int) context.getResources().getDimension(R2.dimen.widget_percent_text_size);
            spannable.setSpan(new AbsoluteSizeSpan(pos_size), index, index + 1,
                           Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new TypefaceSpan("roboto-regular"), 0, spannable.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (Exception error) {
            error.printStackTrace();
        }
        return spannable;
    }

    /**
     * Uses the same free and used formula as populateViews, and also refreshes availableStorage as
     * a side effect.
     */
    private String getUsedPercentText(Context context) {
        long storageSize = CommonUtils.getStorageCapacity(context);
        availableStorage = CommonUtils.getAvailableDataBytes();
        float f_storagePercentFree = storageSize == 0 ? 0 : (availableStorage * 100f)
                / (float) storageSize;
        float f_storagePercentUsed = 100 - f_storagePercentFree;

        Resources resource = context.getResources();
        // The cast truncates the used percentage before formatting, for example 62.7 becomes 62.
        String percentString = String.format(context.getResources().getString(
                R2.string.used_percentage), (int) f_storagePercentUsed);

        return percentString;
    }
}
