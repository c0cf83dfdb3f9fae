/*
 * Routes system and internal broadcasts to services, activities and background threads. onReceive
 * first compares the action with the battery-abuse action resolved by ActionResolver and hands
 * that one to HunDrainingAppCheckService. Every other action goes through a switch whose cases
 * cancel notifications, start services, open dialog activities, or run the package-removed and
 * AT-command tasks on new threads. Notification buttons share one pattern: cancel the notification
 * whose id arrives in the intent, collapse the status bar, then open the matching screen or
 * service. The receiver also lends its log tag and isPackageInstalled to AtCommandReplyTask.
 */
package com.samsung.android.sm.common;

import android.app.StatusBarManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.DropBoxManager;
import android.os.SystemProperties;
import android.util.secutil.Log;

import com.samsung.android.sm.base.SmApplication;
import com.samsung.android.sm.base.sysinfo.ActionResolver;
import com.samsung.android.sm.common.devicesecurity.DeviceSecurityStatus;
import com.samsung.android.sm.common.notification.CrashedAppLoggingService;
import com.samsung.android.sm.common.notification.HunDrainingAppCheckService;
import com.samsung.android.sm.common.notification.StorageHeadsUpService;
import com.samsung.android.sm.opt.storage.StorageScanService;

public class SmartManagerReceiver extends BroadcastReceiver {
    /**
     * Package-visible so the helper tasks log under the same tag.
     */
    final String tag = SmartManagerReceiver.class.getSimpleName();
    /**
     * Replaced with a fresh instance each time one of the two safe-mode check actions arrives.
     */
    private DeviceSecurityStatus timaChecker;

    public SmartManagerReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            String event = intent.getAction();
            Log.secD(tag, "Received : " + event);

            // The battery-abuse action name comes from ActionResolver rather than a constant, so
            // it is checked before the switch. When it matches, the service receives the same
            // action string.
            if (!ActionResolver.getBatteryAbuseAction("sec.intent.action.BATTERY_ABUSE").equals(event)) {
                switch (event) {
                    case Intent.ACTION_DEVICE_STORAGE_LOW:
                        // Both storage heads-up triggers start the same service. They differ only
                        // in task_type: 4096 for low storage and 4097 for the cache-removal
                        // action.
                        showStorageHeadsUp(context, 4096);
                        break;

                    case Intent.ACTION_DEVICE_STORAGE_OK:
                        CommonUtils.cancelNotification(2, context);
                        break;

                    case "com.samsung.android.sm.ACTION_REMOVE_CACHE_DATA":
                        showStorageHeadsUp(context, 4097);
                        break;

                    case "com.samsung.android.sm.ACTION_FORCE_STOP_BUTTON":
                        showForceStopDialog(context, intent);
                        break;

                    case "com.samsung.android.sm.ACTION_UNINSTALL_BUTTON":
                        showUninstallDialog(context, intent);
                        break;

                    case "com.samsung.android.sm.ACTION_ROGUE_RESOLVE_BUTTON":
                        showRogueResolveDialog(context, intent);
                        break;

                    case "com.samsung.android.sm.ACTION_CRASH_DISMISS_BUTTON":
                        CommonUtils.cancelNotification(6, context);
                        break;

                    case "com.samsung.android.sm.ACTION_BATT_DRAIN_DISMISS_BUTTON":
                        CommonUtils.cancelNotification(8, context);
                        break;

                    case "samsung.intent.action.knox.TIMA_APPLICATION":
                        // The safe-mode check is skipped entirely when the "security.remove"
                        // property is enabled. When safe mode is reported, the property is reset
                        // to "false" before the security screen opens. The notification action
                        // below does the same reset but refreshes the widget instead.
                        if (!SmApplication.isPropertyEnabled("security.remove")) {
                            timaChecker = new DeviceSecurityStatus();
                            if (timaChecker.isTimaSafeMode()) {
                                SystemProperties.set("security.tima.safe_mode", "false");
                                startSecurityActivity(context);
                            }

                        }
                        break;

                    case "samsung.intent.action.knox.TIMA_NOTIFICATION":
                        if (!SmApplication.isPropertyEnabled("security.remove")) {
                            timaChecker = new DeviceSecurityStatus();
                            if (timaChecker.isTimaSafeMode()) {
                                SystemProperties.set("security.tima.safe_mode", "false");
                                context.sendBroadcast(new Intent("com.samsung.android.sm.widget.UPDATE"));
                            }
                        }
                        break;

                    case Intent.ACTION_BOOT_COMPLETED:
                        // With the same property enabled, boot completion disables the security
                        // components.
                        if (SmApplication.isPropertyEnabled("security.remove")) {
                            CommonUtils.disableSecurityComponents(context);
                        }
                        break;
                    case "com.samsung.android.sm.UPDATE_STORAGE_SDB_DB":
                        startStorageService(context);
                        break;

                    case "com.samsung.android.sm.ACTION_DISABLE_AUTORUN":
                        blockAutorun(intent, context);
                        break;

                    case Intent.ACTION_PACKAGE_REMOVED:
                        // The package name is the scheme-specific part of the data URI. For
                        // example, "package:com.example.app" gives "com.example.app".
                        String disabledPkgName = intent.getData().getSchemeSpecificPart();
                        boolean replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
                        // The application context stays valid after onReceive returns, which the
                        // background thread needs. The database cleanup then runs off the main
                        // thread.
                        Context appCtx = context.getApplicationContext();

                        new Thread(new PackageRemovedTask(this, replacing, appCtx, disabledPkgName)
                        ).start();
                        break;

                    case "android.intent.action.BCS_REQUEST":
                        handleBcsRequest(context, intent);
                        break;

                    case DropBoxManager.ACTION_DROPBOX_ENTRY_ADDED:
                        handleDropBoxEntry(context, intent);
                        break;

                }
            } else {
                Intent serviceIntent = new Intent(context, HunDrainingAppCheckService.class);
                serviceIntent.setAction(event);
                context.startService(serviceIntent);
            }
        }
    }


    /**
     * Runs the AT-command reply on its own thread with the application context; the reply itself
     * is a broadcast sent by that task.
     */
    private void handleBcsRequest(Context context, Intent intent) {
        Context appCtx = context.getApplicationContext();
        new Thread(new AtCommandReplyTask(this, appCtx, intent)).start();
    }

    /**
     * Any exception from getPackageInfo, such as for an unknown name, counts as not installed and
     * is logged as a warning.
     */
    boolean isPackageInstalled(PackageManager packageManager, String pkg_name) {
        boolean isInstalled;
        try {
            packageManager.getPackageInfo(pkg_name, 0);
            isInstalled = true;
        } catch (Exception e) {
            isInstalled = false;
            Log.secW(tag, "No " + pkg_name);
        }
        return isInstalled;
    }

    private void startSecurityActivity(Context context) {
        Intent tima = new Intent();
        tima.setAction("com.samsung.android.sm.ACTION_SECURITY");
        // NEW_TASK is needed to start an activity from a receiver's context. SINGLE_TOP reuses the
        // screen if it is already on top. fromNoti marks the launch as coming from a notification;
        // it is the first extra LaunchSourceLogger checks.
        tima.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        tima.putExtra("fromNoti", true);
        try {
            context.startActivity(tima);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Called before each notification-button screen or service starts, so the expanded panel is
     * closed when it appears.
     */
    private void collapseStatusBar(Context context) {
        StatusBarManager statusBarManager = (StatusBarManager) context.getSystemService(Context.STATUS_BAR_SERVICE);
        statusBarManager.collapsePanels();
    }

    private void handleDropBoxEntry(Context context, Intent intent) {
        String label = intent.getStringExtra(DropBoxManager.EXTRA_TAG);
        // time is -1 when the entry carries no timestamp, and it is forwarded unchanged.
        long time = intent.getLongExtra(DropBoxManager.EXTRA_TIME, -1);
        Log.secD(tag, "SM Receiver : received DropBoxManager \"" + label + "\" event");

        // Only tags ending in "crash" or "anr" are forwarded, for example "data_app_crash". Other
        // drop box entries are ignored.
        if (label != null && (label.endsWith("crash") || label.endsWith("anr"))) {
            Intent crashLoggerService = new Intent(context, CrashedAppLoggingService.class);
            crashLoggerService.putExtra(DropBoxManager.EXTRA_TAG, label);
            crashLoggerService.putExtra(DropBoxManager.EXTRA_TIME, time);
            try {
                // A failure to start the service is caught and printed, so onReceive still returns
                // normally.
                context.startService(crashLoggerService);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void startStorageService(Context context) {
        Intent serviceIntent = new Intent(context, StorageScanService.class);
        context.startService(serviceIntent);
    }

    private void showStorageHeadsUp(Context context, int taskType) {
        Intent serviceIntent = new Intent(context, StorageHeadsUpService.class);
        serviceIntent.putExtra("task_type", taskType);
        // from_app is always false on this broadcast path.
        serviceIntent.putExtra("from_app", false);
        context.startService(serviceIntent);

    }

    private void showUninstallDialog(Context context, Intent intent) {
        // A missing notification_id falls back to 0.
        CommonUtils.cancelNotification(intent.getIntExtra("notification_id", 0), context);
        collapseStatusBar(context);

        Intent uninstall = new Intent();
        uninstall.setAction("com.samsung.android.sm.ACTION_UNINSTALL_DIALOG");
        uninstall.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The package list and the message are copied straight from the notification's intent. A
        // missing extra is forwarded as null.
        uninstall.putExtra("problematic_packages", intent.getCharSequenceArrayExtra("problematic_packages"));
        uninstall.putExtra("uninstall_dialog_msg", intent.getStringExtra("uninstall_dialog_msg"));
        try {
            context.startActivity(uninstall);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void showForceStopDialog(Context context, Intent intent) {
        CommonUtils.cancelNotification(intent.getIntExtra("notification_id", 0), context);
        collapseStatusBar(context);

        Intent forcestop = new Intent();
        forcestop.setAction("com.samsung.android.sm.ACTION_END_DIALOG");
        forcestop.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Unlike the uninstall and rogue dialogs, only the package list is forwarded, with no
        // message.
        forcestop.putExtra("problematic_packages", intent.getCharSequenceArrayExtra("problematic_packages"));
        try {
            context.startActivity(forcestop);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void showRogueResolveDialog(Context context, Intent intent) {
        CommonUtils.cancelNotification(intent.getIntExtra("notification_id", 0), context);
        collapseStatusBar(context);

        Intent resolveRogue = new Intent();
        resolveRogue.setAction("com.samsung.android.sm.ACTION_RESOLVE_RUGUE_DIALOG");
        resolveRogue.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        resolveRogue.putExtra("problematic_packages", intent.getCharSequenceArrayExtra("problematic_packages"));
        resolveRogue.putExtra("uninstall_dialog_msg", intent.getStringExtra("uninstall_dialog_msg"));
        try {
            context.startActivity(resolveRogue);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void blockAutorun(Intent intent, Context context) {
        CommonUtils.cancelNotification(intent.getIntExtra("notification_id", 0), context);
        collapseStatusBar(context);

        // Autorun blocking goes to CrashedAppLoggingService under its own action rather than to an
        // activity.
        Intent blockAutorun = new Intent(context, CrashedAppLoggingService.class);
        blockAutorun.setAction("com.samsung.android.sm.ACTION_BLOCK_AUTORUN");
        blockAutorun.putExtra("problematic_packages", intent.getCharSequenceArrayExtra("problematic_packages"));
        context.startService(blockAutorun);
    }
}
