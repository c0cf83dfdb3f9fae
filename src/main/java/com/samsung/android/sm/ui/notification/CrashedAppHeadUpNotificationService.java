/*
 * Turns a crashed-app report into notification 6 for one app. onHandleIntent handles a single
 * action: it splits the first "package#count" entry, keeps the package in problematicPackages and
 * parses the count. showNotification builds the button intents from that field and checks the
 * AppFreezer provider through loadOptTargets and loadAutoRunTargets for whether the disable button
 * is shown. It then fills a custom RemoteViews with the app's icon, label and crash count. The
 * chn.autorun property switches several texts. onHandleIntent must set context and
 * problematicPackages before the helpers run.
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

public class CrashedAppHeadUpNotificationService extends IntentService {
    private static final String TAG = CrashedAppHeadUpNotificationService.class.getSimpleName();
    private Context context;
    /**
     * Opt-target package names, cleared and reread by loadOptTargets for each notification.
     */
    private ArrayList<String> optTargetPackages = new ArrayList<String>();
    /**
     * Opt targets with autoRun=1, read only when the crashed app is itself an opt target.
     */
    private ArrayList<String> autoRunPackages = new ArrayList<String>();
    /**
     * One-element array with the crashed package, put as a String[] extra on the button intents.
     */
    private String[] problematicPackages;

    public CrashedAppHeadUpNotificationService() {
        super("CrashedAppHeadUpNotification Service");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // IntentService runs this on a worker thread, one intent at a time, so the queries and
        // bitmap drawing stay off the main thread.
        context = this;

        String action = intent.getAction();

        Log.secI(TAG, "action : " + action);

        switch (action) {
            case "com.samsung.android.sm.ACTION_SHOW_HEADUP_CRASHAPP": {
                CommonUtils.cancelNotification(6, context);
                String[] crashappinfo = intent.getStringArrayExtra("crashapp_list");
                // An empty list posts nothing, and only the first entry is used. For
                // "com.example.app#3" the package is "com.example.app" and the count is 3.
                if (crashappinfo.length != 0) {
                    // Each entry is "<package>#<crash count>"
                    String temp[] = crashappinfo[0].split("#");
                    problematicPackages = new String[1];
                    problematicPackages[0] = temp[0];

                    // A count that is not a decimal integer makes parseInt throw
                    // NumberFormatException, and no notification is posted.
                    int crashedCount = Integer.parseInt(temp[1]);
                    showNotification(crashedCount);
                }
            }
            break;
        }
    }

    private void showNotification(int total) {
        PackageManager pm = context.getPackageManager();
        Resources res = context.getResources();

        Intent dialogIntent = new Intent("com.samsung.android.sm.ACTION_ROGUE_DLG");
        dialogIntent.putExtra("mNotify", true);
        dialogIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // Each button intent carries the package array and id 6, matching the id given to notify.
        Intent disableIntent = new Intent("com.samsung.android.sm.ACTION_DISABLE_AUTORUN");
        disableIntent.putExtra("problematic_packages", problematicPackages);
        disableIntent.putExtra("notification_id", 6);

        Intent resolveIntent = new Intent("com.samsung.android.sm.ACTION_ROGUE_RESOLVE_BUTTON");
        resolveIntent.putExtra("problematic_packages", problematicPackages);
        // A count of 1 selects the single-app branch, which formats the label of
        // problematicPackages[0].
        resolveIntent.putExtra("uninstall_dialog_msg", buildUninstallMessage(1, problematicPackages));
        resolveIntent.putExtra("notification_id", 6);

        Intent uninstallIntent = new Intent("com.samsung.android.sm.ACTION_UNINSTALL_BUTTON");
        uninstallIntent.putExtra("problematic_packages", problematicPackages);
        uninstallIntent.putExtra("uninstall_dialog_msg", buildUninstallMessage(1, problematicPackages));
        uninstallIntent.putExtra("notification_id", 6);

        Intent dismissIntent = new Intent("com.samsung.android.sm.ACTION_CRASH_DISMISS_BUTTON");

        // All four PendingIntents use request code 0. They stay distinct because their actions
        // differ. FLAG_CANCEL_CURRENT replaces the one from an earlier notification that has the
        // same action, so old extras are not reused.
        final PendingIntent pendingClickIntent =
                PendingIntent.getActivity(context, 0, dialogIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        final PendingIntent pendingDisableIntent =
                PendingIntent.getBroadcast(context, 0, disableIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        final PendingIntent pendingResolveIntent =
                PendingIntent.getBroadcast(context, 0, resolveIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        final PendingIntent pendingDismissIntent =
                PendingIntent.getBroadcast(context, 0, dismissIntent, PendingIntent.FLAG_CANCEL_CURRENT);


        final RemoteViews headsUpView = new RemoteViews(context.getPackageName(), R.layout.headsup_crashinfo_remoteview);
        headsUpView.setOnClickPendingIntent(R.id.btn_close, pendingDismissIntent);
        headsUpView.setOnClickPendingIntent(R.id.btn_disable, pendingDisableIntent);
        headsUpView.setOnClickPendingIntent(R.id.btn_crash_resolve, pendingResolveIntent);


        loadOptTargets();

        // The disable button becomes visible only for a package that is an opt target and has
        // autoRun=1; otherwise the layout's visibility is kept.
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


        // A package that is no longer installed throws here, the catch skips notify, and nothing
        // is posted.
        try {
            ApplicationInfo info = pm.getApplicationInfo(problematicPackages[0],
                    PackageManager.GET_META_DATA);
            // The icon is drawn into a bitmap, so adaptive icons show as well.
            Drawable icon = pm.getApplicationIcon(info);
            Bitmap ic = Bitmap.createBitmap(icon.getIntrinsicWidth(), icon.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            icon.setBounds(0, 0, ic.getWidth(), ic.getHeight());
            icon.draw(new Canvas(ic));
            CharSequence appName = pm.getApplicationLabel(info);

            // Inserts the integer count into the crashed_count template, for example 3 from the
            // entry above.
            String content = String.format(res.getString(R.string.crashed_count), total);

            if (SmApplication.isPropertyEnabled("dark_notification")) {
                headsUpView.setTextColor(R.id.tv_crash_first, Color.WHITE);
            }
            headsUpView.setImageViewBitmap(R.id.iv_crash_app_icon, ic);
            headsUpView.setTextViewText(R.id.tv_crash_first, appName);
            headsUpView.setTextViewText(R.id.tv_crash_second, content);

            // By default the same description is used for the collapsed text and the big text, and
            // the subheader and resolve button keep their layout text. With chn.autorun on, all
            // three are replaced.
            String notiContents = res.getString(R.string.crash_info_noti_desc);
            // change text
            if (SmApplication.isPropertyEnabled("chn.autorun")) {
                headsUpView.setTextViewText(R.id.crashinfo_subheader, res.getString(R.string.battery_drain_info_noti_desc));
                headsUpView.setTextViewText(R.id.btn_crash_resolve, res.getString(R.string.rogue_btn_resolve_chn));
                notiContents = res.getString(R.string.crash_info_noti_desc_chn);
            }

            NotificationManager notificationManager = (NotificationManager)
                    context.getSystemService(Context.NOTIFICATION_SERVICE);
            Notification noti = new Notification.Builder(context)
                    .setDefaults(Notification.DEFAULT_SOUND)
                    .setSmallIcon(R.drawable.stat_notify_smart_manager)
                    .setContentText(notiContents)
                    .setContentIntent(pendingClickIntent)
                    .setStyle(new Notification.BigTextStyle().bigText(notiContents))
                    .setContentTitle(res.getString(R.string.crash_info_noti_title))
                    .build();

            // The custom layout replaces the expanded view, so the buttons show when the
            // notification is expanded.
            noti.bigContentView = headsUpView;
            // Auto-cancel removes the notification on tap, and local-only keeps it off bridged
            // devices.
            noti.flags |= Notification.FLAG_AUTO_CANCEL;
            noti.flags |= Notification.FLAG_LOCAL_ONLY;

            notificationManager.notify(6, noti);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills optTargetPackages with the package names of rows where isAppOptTarget=1. A null cursor
     * leaves the list empty.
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
                // Puts the cursor before the first row so the moveToNext loop reads each row once.
                // The finally block closes it even if a read throws.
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
     * The selection becomes "isAppOptTarget=1 AND autoRun=1", so every result is also an opt
     * target.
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
     * Above 1, the count is formatted into the multiple-app message. Exactly 1 uses the label of
     * packages[0]. Otherwise the no-app message is returned.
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
     * Returns the label of packages[0], or null after printing the exception when the package is
     * not installed.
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
