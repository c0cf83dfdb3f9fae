/*
 * Turns a battery-drain report into notification 8 for one app. onHandleIntent handles a single
 * action: it splits the first "package#usage" entry of the extra and stores the package in
 * problematicPackages. showNotification then builds the button PendingIntents from that field and
 * queries the AppFreezer provider through loadOptTargets and loadAutoRunTargets to decide whether
 * the disable button is shown. It fills a custom RemoteViews with the app's icon, label and usage
 * text. onHandleIntent must set context and problematicPackages before the other methods run,
 * because every helper reads them.
 */
package com.samsung.android.sm.ui.notification;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.secutil.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.samsung.android.sm.R;
import com.samsung.android.sm.base.SmApplication;
import com.samsung.android.sm.base.SmContract;
import com.samsung.android.sm.common.CommonUtils;

import java.util.ArrayList;

public class BatteryHeadUpNotificationService extends IntentService {
    private static final String TAG = BatteryHeadUpNotificationService.class.getSimpleName();
    private Context context;
    /**
     * Packages whose AppFreezer row has isAppOptTarget=1; loadOptTargets clears and refills it for
     * each notification.
     */
    private ArrayList<String> optTargetPackages = new ArrayList<String>();
    /**
     * Opt targets that also have autoRun=1; loadAutoRunTargets fills it only when the drained app
     * is an opt target.
     */
    private ArrayList<String> autoRunPackages = new ArrayList<String>();
    /**
     * One-element array holding the drained package, kept as an array because it is put as a
     * String[] extra on the button intents.
     */
    private String[] problematicPackages;

    public BatteryHeadUpNotificationService() {
        super("BatteryHeadUpNotification Service");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // IntentService delivers intents one at a time on a worker thread, so the provider queries
        // and icon drawing below stay off the main thread.
        context = this;

        String action = intent.getAction();

        Log.secI(TAG, "action : " + action);

        switch (action) {
            case "com.samsung.android.sm.ACTION_SHOW_HEADUP_BATT_DRAIN": {
                CommonUtils.cancelNotification(1, context);
                String[] drainAppPkgs = intent.getStringArrayExtra("draining_list");
                // An empty list posts nothing, and only the first entry is shown. For
                // "com.example.app#12%" the split gives the package "com.example.app" and the
                // power text "12%".
                if (drainAppPkgs.length != 0) {
                    // Each entry is "<package>#<power usage>"
                    String temp[] = drainAppPkgs[0].split("#");
                    problematicPackages = new String[1];
                    problematicPackages[0] = temp[0];

                    showNotification(temp[1]);
                }
            }
            break;
        }
    }

    private void showNotification(String power) {
        PackageManager pm = context.getPackageManager();
        Resources res = context.getResources();

        Intent dialogIntent = new Intent("com.samsung.android.sm.ACTION_ROGUE_DLG");
        dialogIntent.putExtra("mNotify", true);
        dialogIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // The disable, resolve and uninstall intents each carry the package array and notification
        // id 8, the same id passed to notify, so their receivers know which app and which
        // notification they refer to.
        Intent disableIntent = new Intent("com.samsung.android.sm.ACTION_DISABLE_AUTORUN");
        disableIntent.putExtra("problematic_packages", problematicPackages);
        disableIntent.putExtra("notification_id", 8);

        Intent resolveIntent = new Intent("com.samsung.android.sm.ACTION_ROGUE_RESOLVE_BUTTON");
        resolveIntent.putExtra("problematic_packages", problematicPackages);
        // A count of 1 takes the single-app branch of buildUninstallMessage, which formats the
        // label of problematicPackages[0].
        resolveIntent.putExtra("uninstall_dialog_msg", buildUninstallMessage(1, problematicPackages));
        resolveIntent.putExtra("notification_id", 8);

        Intent uninstallIntent = new Intent("com.samsung.android.sm.ACTION_UNINSTALL_BUTTON");
        uninstallIntent.putExtra("problematic_packages", problematicPackages);
        uninstallIntent.putExtra("uninstall_dialog_msg", buildUninstallMessage(1, problematicPackages));
        uninstallIntent.putExtra("notification_id", 8);

        Intent dismissIntent = new Intent("com.samsung.android.sm.ACTION_BATT_DRAIN_DISMISS_BUTTON");

        // The click and dismiss PendingIntents use request code 0, and the disable and resolve
        // ones use the notification id 8. FLAG_CANCEL_CURRENT replaces any earlier one with the
        // same action and request code, and extras from an older notification are dropped.
        final PendingIntent pendingClickIntent =
                PendingIntent.getActivity(context, 0, dialogIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        final PendingIntent pendingDisableIntent =
                PendingIntent.getBroadcast(context, 8, disableIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        final PendingIntent pendingResolveIntent =
                PendingIntent.getBroadcast(context, 8, resolveIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        final PendingIntent pendingDismissIntent =
                PendingIntent.getBroadcast(context, 0, dismissIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        final RemoteViews headsUpView = new RemoteViews(context.getPackageName(), R.layout.headsup_crashinfo_remoteview);
        headsUpView.setOnClickPendingIntent(R.id.btn_close, pendingDismissIntent);
        headsUpView.setOnClickPendingIntent(R.id.btn_disable, pendingDisableIntent);
        headsUpView.setOnClickPendingIntent(R.id.btn_crash_resolve, pendingResolveIntent);


        loadOptTargets();

        // The disable button is made visible only when the package is an opt target and also has
        // autoRun=1; otherwise it keeps the visibility set in the layout.
        if (optTargetPackages.contains(problematicPackages[0])) {
            loadAutoRunTargets();
            boolean hasAutoRun = false;
            if ((autoRunPackages != null) && (autoRunPackages.size() > 0)) {
                for (String pkg : autoRunPackages) {
                    if (pkg.equals(problematicPackages[0]))
                        hasAutoRun = true;
                }
            }

            if (hasAutoRun) {
                headsUpView.setViewVisibility(R.id.btn_disable, View.VISIBLE);
            }
        }


        // If the package is no longer installed, getApplicationInfo throws and the catch skips
        // everything up to notify, so no notification is posted.
        try {
            ApplicationInfo info = pm.getApplicationInfo(problematicPackages[0],
                    PackageManager.GET_META_DATA);
            // The icon is drawn into a bitmap, so adaptive icons show as well.
            Drawable icon = pm.getApplicationIcon(info);
            Bitmap ic = Bitmap.createBitmap(icon.getIntrinsicWidth(), icon.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            icon.setBounds(0, 0, ic.getWidth(), ic.getHeight());
            icon.draw(new Canvas(ic));
            CharSequence appName = pm.getApplicationLabel(info);

            String content = String.format(context.getResources().getString(R.string.app_power_consumption_text), power);

            // With the dark_notification property on, the app name is drawn white; otherwise the
            // layout's color is kept.
            if (SmApplication.isPropertyEnabled("dark_notification")) {
                headsUpView.setTextColor(R.id.tv_crash_first, Color.WHITE);
            }
            headsUpView.setImageViewBitmap(R.id.iv_crash_app_icon, ic);
            headsUpView.setTextViewText(R.id.crashinfo_subheader, res.getString(R.string.battery_drain_info_noti_desc));
            headsUpView.setTextViewText(R.id.tv_crash_first, appName);
            headsUpView.setTextViewText(R.id.tv_crash_second, content);
            headsUpView.setTextViewText(R.id.btn_crash_resolve, res.getString(R.string.rogue_btn_resolve_chn));

            NotificationManager notificationManager = (NotificationManager)
                    context.getSystemService(Context.NOTIFICATION_SERVICE);
            Notification noti = new Notification.Builder(context)
                    .setDefaults(Notification.DEFAULT_SOUND)
                    .setSmallIcon(R.drawable.stat_notify_smart_manager)
                    .setContentText(res.getString(R.string.battery_drain_info_noti_desc))
                    .setContentIntent(pendingClickIntent)
                    .setStyle(new Notification.BigTextStyle().bigText(res.getString(R.string.crash_info_noti_desc)))
                    .setContentTitle(res.getString(R.string.abnormal_battery_usage))
                    .build();

            // Replacing bigContentView makes the expanded notification show the custom layout and
            // its buttons instead of the BigTextStyle text set above.
            noti.bigContentView = headsUpView;
            // FLAG_AUTO_CANCEL removes the notification when its content is tapped, and
            // FLAG_LOCAL_ONLY keeps it from being bridged to other devices.
            noti.flags |= Notification.FLAG_AUTO_CANCEL;
            noti.flags |= Notification.FLAG_LOCAL_ONLY;

            notificationManager.notify(8, noti);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads every package name with isAppOptTarget=1 from the AppFreezer provider into
     * optTargetPackages. The list is cleared first, so a null cursor leaves it empty and the
     * disable button stays hidden.
     */
    private void loadOptTargets() {
        Cursor cursor = context.getContentResolver().query(SmContract.AppFreezer.CONTENT_URI,
                new String[] {
                        "_id", "package_name"
                },
                "isAppOptTarget=1", null, null);

        optTargetPackages.clear();
        if (cursor != null) {
            try {
                cursor.moveToPosition(-1);
                while (cursor.moveToNext()) {
                    optTargetPackages.add(cursor.getString(cursor.getColumnIndex("package_name")));
                }
            } finally {
                cursor.close();
            }
        }
    }

    /**
     * Runs the same query as loadOptTargets with autoRun=1 added, so the selection is
     * "isAppOptTarget=1 AND autoRun=1". It clears autoRunPackages and fills it with the results.
     */
    private void loadAutoRunTargets() {
        Cursor cursor = context.getContentResolver().query(SmContract.AppFreezer.CONTENT_URI,
                new String[] {
                        "_id", "package_name"
                },
                "isAppOptTarget=1 AND autoRun=" + Integer.toString(1), null, null);

        if (autoRunPackages != null)
            autoRunPackages.clear();
        if (cursor != null) {
            try {
                cursor.moveToPosition(-1);
                while (cursor.moveToNext()) {
                    if (autoRunPackages != null)
                        autoRunPackages.add(cursor.getString(cursor.getColumnIndex("package_name")));
                }
            } finally {
                cursor.close();
            }
        }
    }

    /**
     * Picks the uninstall text by count. Above 1, the count goes into the multiple-app template.
     * At exactly 1, the label of packages[0] is used. At 0 or less, the fixed no-app string is
     * returned.
     */
    private String buildUninstallMessage(int numUninstall, String[] packages) {
        String uninstallMessage = null;

        if (numUninstall > 1) {
            uninstallMessage = String.format(
                    context.getString(R.string.uninstall_multiple_app_message),
                    numUninstall);
        } else if (numUninstall == 1) {
            String appName = getAppLabel(packages);
            uninstallMessage = String.format(
                    context.getString(R.string.uninstall_single_app_message),
                    appName);
        } else {
            uninstallMessage = context.getString(R.string.uninstall_no_app_message);
        }

        return uninstallMessage;
    }

    /**
     * Looks up the label of packages[0] through the package manager. If the package is not
     * installed, the exception is printed and null is returned.
     */
    public String getAppLabel(String[] packages) {
        PackageManager pm = context.getPackageManager();
        ApplicationInfo appInfo = null;

        String label = null;
        try {
            appInfo = pm.getApplicationInfo(packages[0],
                    PackageManager.GET_META_DATA);
            label = pm.getApplicationLabel(appInfo).toString();

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return label;
    }
}
