/*
 * Reacts to system and app broadcasts for the data-saving mode, but only while the ind.uds
 * property is enabled; otherwise every broadcast disables the mode's components. Each onReceive
 * stores the context and AlarmManager in fields and dispatches on the action to a handler. The
 * handlers read and write stored switches through UdsUtils, start or stop UDSService, launch the
 * agreement screens or post notifications. Screen off schedules a freeze alarm five minutes ahead,
 * screen on cancels it, and the alarm's action leads to freezeApps. The only state kept across
 * broadcasts is the static lastSimChangeTime.
 */
package com.samsung.android.sm.ui.uds;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.widget.Toast;

import com.samsung.android.sm.R;
import com.samsung.android.sm.base.SmApplication;
import com.samsung.android.sm.base.SmartManagerUtils;
import com.samsung.android.sm.base.sysinfo.ActionResolver;

import java.util.ArrayList;
import java.util.List;

public class UDSReceiver extends BroadcastReceiver {
    /**
     * Elapsed-realtime stamp of the last handled SIM removal, used to ignore removals within 5000
     * ms of it. It is static so it survives from one broadcast to the next.
     */
    private static long lastSimChangeTime = 0;
    Context context;
    private AlarmManager alarmManager;
    private PendingIntent freezePendingIntent;
    /**
     * Carries the same action that onReceive routes to freezeApps.
     */
    private final Intent freezeIntent = new Intent("com.samsung.android.sm.app.uds.alarm.action_freeze_apps");

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("UDSReceiver", "onReceive : " + intent.getAction());
        if (SmApplication.isPropertyEnabled("ind.uds")) {
            this.context = context;
            this.alarmManager = (AlarmManager) context.getSystemService("alarm");
            String intentAction = intent.getAction();
            if (intentAction.equals("com.samsung.android.sm.app.uds.intent.action_uds_changed")) {
                // The change is applied only when the extra is present; a broadcast without it is
                // ignored rather than read as false.
                if (intent.hasExtra("isUDSEnabled")) {
                    handleUdsStateChanged(intent.getBooleanExtra("isUDSEnabled", false));
                }
            } else if (intentAction.equals("android.intent.action.BOOT_COMPLETED")) {
                handleBootCompleted();
            } else if (intentAction.equals("android.intent.action.SCREEN_ON")) {
                handleScreenOn();
            } else if (intentAction.equals("android.intent.action.SCREEN_OFF")) {
                handleScreenOff();
            } else if (intentAction.equals("com.samsung.android.sm.app.uds.intent.action_notification_disableButton_clicked")) {
                handleNotificationDisable();
            } else if (intentAction.equals("com.samsung.android.sm.app.uds.alarm.action_freeze_apps")) {
                freezeApps();
            } else if (intentAction.equals("com.samsung.android.theme.themecenter.THEME_APPLY")) {
                handleThemeApply();
            } else if (intentAction.equals("com.samsung.android.sm.app.uds.intent.action_show_uds_eula_dialog")) {
                handleShowEulaDialog();
            } else if (intentAction.equals("android.intent.action.AIRPLANE_MODE")) {
                handleAirplaneMode();
            } else if (intentAction.equals("com.samsung.android.sm.app.uds.intent.action_show_file_download_notification")) {
                handleFileDownloadNotification();
            } else if (intentAction.equals("android.intent.action.ACTION_SHUTDOWN") || intentAction.equals("android.intent.action.QUICKBOOT_POWEROFF")) {
                Log.d("UDSReceiver", "Shutdown setUDSEnabledAfterSimRemoved: " + UdsUtils.isUdsEnabled(this.context));
                UdsUtils.setUdsEnabledAfterSimRemoved(this.context, UdsUtils.isUdsEnabled(this.context));
            } else if (intentAction.equals("android.intent.action.SIM_STATE_CHANGED")) {
                handleSimStateChanged();
            } else if (intentAction.equals("android.net.conn.CONNECTIVITY_CHANGE") && SmApplication.isPropertyEnabled("ind.uds3")) {
                handleRoamingStart();
            }
        } else {
            UdsUtils.disableUdsComponents(context);
        }
    }

    private void handleUdsStateChanged(boolean isUdsEnabled) {
        Log.d("UDSReceiver", "UDS state changed from outside Smart manager : (new state) " + isUdsEnabled);
        UdsUtils.setUdsEnabled(this.context, isUdsEnabled);
        if (UdsUtils.isUdsAllowed(this.context)) {
            UdsUtils.syncSpcmSwitch(this.context);
        }
        if (isUdsEnabled) {
            SmartManagerUtils.sendFeatureSurveyLog(this.context, "UD02");
            // Without an accepted agreement no service starts; the agreement screen is launched
            // from this receiver's context with the flags below instead.
            if (UdsUtils.isEulaAgreed(this.context)) {
                if (!UDSService.isRunning()) {
                    this.context.startService(new Intent(this.context, UDSService.class));
                    Toast.makeText(this.context, R.string.uds_mode_on, 0).show();
                    return;
                }
                return;
            }
            Log.d("UDSReceiver", "[StopSelf] Eula is not agreed, launch Eula Activity");
            Intent intent = new Intent(this.context, UDSEulaActivity.class);
            intent.setFlags(276824064);
            this.context.startActivity(intent);
        }
    }

    private void handleSimStateChanged() {
        // A removal is handled only when the stored after-removal value differs from the current
        // switch and more than 5000 ms have passed since the last handled one. For example,
        // removals at elapsed 10000 and 13000 are 3000 apart, so the second is skipped.
        if (!UdsUtils.isSimReady() && UdsUtils.isUdsEnabled(this.context) != UdsUtils.isUdsEnabledAfterSimRemoved(this.context) && SystemClock.elapsedRealtime() - lastSimChangeTime > 5000) {
            lastSimChangeTime = SystemClock.elapsedRealtime();
            Log.d("UDSReceiver", "SimStateChange : SimRemoved");
            // The current switch is remembered before it is forced off, so a later SIM insert can
            // restore it.
            UdsUtils.setUdsEnabledAfterSimRemoved(this.context, UdsUtils.isUdsEnabled(this.context));
            if (UdsUtils.isUdsEnabled(this.context)) {
                UdsUtils.setUdsEnabled(this.context, false);
            }
            if (UdsUtils.isUdsAllowed(this.context)) {
                UdsUtils.syncSpcmSwitch(this.context);
            }
        } else if (UdsUtils.isSimReady() && UdsUtils.isUdsEnabledAfterSimRemoved(this.context)) {
            if (!UdsUtils.isUdsEnabled(this.context)) {
                Log.d("UDSReceiver", "SimStateChange : SimInserted");
                UdsUtils.setUdsEnabledAfterSimRemoved(this.context, false);
                UdsUtils.setUdsEnabled(this.context, true);
                this.context.startService(new Intent(this.context, UDSService.class));
            }
            if (UdsUtils.isUdsAllowed(this.context)) {
                UdsUtils.syncSpcmSwitch(this.context);
            }
        }
    }

    private void handleShowEulaDialog() {
        Intent intent;
        // An accepted agreement leads to the short enable dialog; otherwise the full agreement
        // screen opens, each launched with its own flags.
        if (UdsUtils.isEulaAgreed(this.context)) {
            intent = new Intent(this.context, UDSEulaDialogActivity.class);
            intent.setFlags(281018368);
            this.context.startActivity(intent);
            return;
        }
        Log.d("UDSReceiver", "Eula is not agreed, launch Eula Activity");
        intent = new Intent(this.context, UDSEulaActivity.class);
        intent.setFlags(276824064);
        this.context.startActivity(intent);
    }

    private void handleBootCompleted() {
        Log.d("UDSReceiver", "Boot Completed!");
        stopOperaIfRunning();
        UdsUtils.migrateUdmPackages(this.context);
        // At boot, airplane mode or no ready SIM forces the stored switch off. Otherwise a stored
        // on state starts the service, and an off state shows the enable notification.
        if (UdsUtils.isAirplaneModeOn(this.context) || !UdsUtils.isSimReady()) {
            Log.d("UDSReceiver", "Airplane mode is active cannot start UDS");
            UdsUtils.setUdsEnabled(this.context, false);
        } else if (UdsUtils.isUdsEnabled(this.context)) {
            this.context.startService(new Intent(this.context, UDSService.class));
        } else {
            UdsUtils.showUdsEnableNotification(this.context);
        }
    }

    private void stopOperaIfRunning() {
        Log.d("UDSReceiver", "stopOperaIfRunning");
        ((ActivityManager) this.context.getSystemService("activity")).forceStopPackage("com.opera.max.oem");
    }

    private void handleScreenOn() {
        Log.d("UDSReceiver", "handle Screen ON");
        if (UdsUtils.isUdsEnabled(this.context)) {
            // Each broadcast has a new receiver, so the alarm set at screen off is found again by
            // its request code.
            this.alarmManager.cancel(PendingIntent.getBroadcast(this.context, 256, this.freezeIntent, 1073741824));
            if (!UDSService.isRunning()) {
                this.context.startService(new Intent(this.context, UDSService.class));
            }
            LocalBroadcastManager.getInstance(this.context).sendBroadcast(new Intent("handleScreenOn"));
        }
    }

    private void handleScreenOff() {
        Log.d("UDSReceiver", "handle Screen off");
        if (UdsUtils.isUdsEnabled(this.context)) {
            // The trigger time is the current wall-clock time plus 300000 ms, which is five
            // minutes. Request code 256 matches the one handleScreenOn uses to cancel the alarm.
            long triggerTime = System.currentTimeMillis() + 300000;
            this.freezePendingIntent = PendingIntent.getBroadcast(this.context, 256, this.freezeIntent, 1073741824);
            this.alarmManager.setExact(0, triggerTime, this.freezePendingIntent);
            LocalBroadcastManager.getInstance(this.context).sendBroadcast(new Intent("handleScreenOff"));
        }
    }

    private void handleNotificationDisable() {
        Log.d("UDSReceiver", "handle Notification disable button clicked");
        // The disable work runs in NotificationDisableRunnable one second later, on a Handler
        // bound to the thread running onReceive.
        new Handler().postDelayed(new NotificationDisableRunnable(this), 1000);
    }

    private void freezeApps() {
        Log.d("UDSReceiver", "Freezing Apps!");
        List<String> allowedApps = UdsUtils.getAllowedApps(this.context);
        String defaultInputPackageName = UdsUtils.getDefaultInputMethodPackage(this.context);
        String livewallpaperPackageName = UdsUtils.getLiveWallpaperPackage(this.context);
        ArrayList<String> packagesToFreeze = new ArrayList<>();
        Log.d("UDSReceiver", "default IME packageName : " + defaultInputPackageName);
        for (String packageName : UdsUtils.getLauncherPackages(this.context)) {
            // A launcher package is frozen only if it is not an allowed app, a system app, a
            // protected package, the default input method or the live wallpaper. For example, a
            // non-system launcher app that is absent from the allowed list and is not the keyboard
            // is added.
            if (!(allowedApps.contains(packageName) || UdsUtils.isSystemApp(this.context, packageName) || ActionResolver.isProtectedPackage(this.context, packageName) || defaultInputPackageName.equalsIgnoreCase(packageName) || livewallpaperPackageName.equalsIgnoreCase(packageName))) {
                Log.d("UDSReceiver", "MARs freezeApps : " + packageName);
                packagesToFreeze.add(packageName);
            }
        }
        // Called even when no package qualified and the list is empty.
        UdsUtils.sendFreezeBroadcast(this.context, packagesToFreeze);
    }

    private void handleThemeApply() {
        // After a theme is applied, the service is started again if the stored switch is on but
        // the service is not running.
        if (UdsUtils.isUdsEnabled(this.context) && !UDSService.isRunning()) {
            this.context.startService(new Intent(this.context, UDSService.class));
            Toast.makeText(this.context, R.string.uds_mode_on, 0).show();
        }
    }

    private void handleAirplaneMode() {
        // Turning airplane mode on closes both agreement screens through their local close
        // actions; turning it off sends nothing.
        if (UdsUtils.isAirplaneModeOn(this.context)) {
            Intent closeEulaActivityIntent = new Intent("com.samsung.android.sm.app.uds.intent.action_close_eula_activity");
            LocalBroadcastManager.getInstance(this.context).sendBroadcast(closeEulaActivityIntent);
            Intent closeEulaDialogIntent = new Intent("com.samsung.android.sm.app.uds.intent.action_close_eula_dialog");
            LocalBroadcastManager.getInstance(this.context).sendBroadcast(closeEulaDialogIntent);
        }
    }

    private void handleFileDownloadNotification() {
        // The download notification is shown only while the mode is off and a SIM is ready.
        if (!UdsUtils.isUdsEnabled(this.context) && UdsUtils.isSimReady()) {
            UdsUtils.showFileDownloadNotification(this.context);
        }
    }

    private void handleRoamingStart() {
        Log.d("UDSReceiver", "handleShowRoamingStartUdsNotification()");
        NetworkInfo neworkInfo = ((ConnectivityManager) this.context.getSystemService("connectivity")).getActiveNetworkInfo();
        // A null active network, as when there is no connection, shows no notification.
        if (neworkInfo != null && neworkInfo.isRoaming()) {
            UdsUtils.showRoamingNotification(this.context);
        }
    }
}
