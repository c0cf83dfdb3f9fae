package com.samsung.android.sm.common;

import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.SystemProperties;
import android.provider.Settings;
import android.util.secutil.Log;

import com.samsung.android.sm.base.SmApplication;
import com.samsung.android.sm.base.SmDbManager;
import com.samsung.android.sm.common.devicesecurity.ThreatStateUtil;
import com.samsung.android.smcore.IPackageDeleteObserverWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * Static helpers shared by the receivers, services and screens.
 */
public class CommonUtils {
    private static final String TAG = "SM-CommonUtils";

    /**
     * The launcher's badge table: one row per launcher activity with its badge count.
     */
    private static final Uri BADGE_URI = Uri.parse("content://com.sec.badge/apps");

    public static void cancelNotification(int id, Context context) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(id);
    }

    public static String getSettingString(ContentResolver cr, String key, String defValue) {
        return SmDbManager.getStringValue(cr, key, defValue);
    }

    public static void putSettingString(ContentResolver cr, String key, String value) {
        SmDbManager.putStringValue(cr, key, value);
    }

    /**
     * Apps draining the battery, apps crashing often and malware still installed; malware counts
     * only while the security feature is present.
     */
    public static int getDashboardBadgeCount(Context context) {
        int count = SmDbManager.getBatteryPackageCount(context) + SmDbManager.getCrashPackageCount(context);
        if (!SmApplication.isPropertyEnabled("security.remove")) {
            count += getMalwareAppCount(context);
        }
        return count;
    }

    public static int getMalwareAppCount(Context context) {
        int count = 0;
        PackageManager pm = context.getPackageManager();
        for (String pkg : ThreatStateUtil.getPackageNames(context)) {
            try {
                pm.getPackageInfo(pkg, 0);
                count++;
            } catch (PackageManager.NameNotFoundException e) {
                Log.secD(TAG, pkg + " is no longer installed");
            }
        }
        return count;
    }

    /**
     * Writes the badge count on the app's launcher icon. A device whose launcher keeps no badge
     * table leaves it unshown.
     */
    public static void updateDashboardBadge(Context context) {
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launcher == null || launcher.getComponent() == null) {
            return;
        }
        int count = getDashboardBadgeCount(context);
        String[] selectionArgs = {context.getPackageName(), launcher.getComponent().getClassName()};
        ContentValues values = new ContentValues();
        values.put("badgecount", count);
        try {
            ContentResolver cr = context.getContentResolver();
            if (cr.update(BADGE_URI, values, "package=? AND class=?", selectionArgs) <= 0) {
                values.put("package", selectionArgs[0]);
                values.put("class", selectionArgs[1]);
                cr.insert(BADGE_URI, values);
            }
            Log.secD(TAG, "dashboard badge : " + count);
        } catch (Exception e) {
            Log.secW(TAG, "no badge provider", e);
        }
    }

    public static void notifyLocationPowerConsuming(Context context) {
        updateDashboardBadge(context);
    }

    /**
     * Hands the app-locking switch to the platform's power control, which reads it from the
     * system settings.
     */
    public static void updateAppLockingState(Context context, boolean enabled) {
        Settings.System.putInt(context.getContentResolver(), "spcm_switch", enabled ? 1 : 0);
    }

    public static boolean isProductShipBuild() {
        return "true".equals(SystemProperties.get("ro.product_ship", "false"));
    }

    /**
     * Disables every activity, service, receiver and provider of the security screens, for
     * models sold without the security feature.
     */
    public static void disableSecurityComponents(Context context) {
        PackageManager pm = context.getPackageManager();
        List<ComponentInfo> components = new ArrayList<>();
        try {
            PackageInfo info = pm.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_ACTIVITIES | PackageManager.GET_SERVICES
                            | PackageManager.GET_RECEIVERS | PackageManager.GET_PROVIDERS
                            | PackageManager.MATCH_DISABLED_COMPONENTS);
            addComponents(components, info.activities);
            addComponents(components, info.services);
            addComponents(components, info.receivers);
            addComponents(components, info.providers);
        } catch (PackageManager.NameNotFoundException e) {
            Log.secE(TAG, "own package not found");
            return;
        }
        for (ComponentInfo component : components) {
            if (component.name.startsWith("com.samsung.android.sm.ui.security.")) {
                Log.secD(TAG, "disable " + component.name);
                pm.setComponentEnabledSetting(new ComponentName(context, component.name),
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            }
        }
    }

    private static void addComponents(List<ComponentInfo> list, ComponentInfo[] components) {
        if (components != null) {
            for (ComponentInfo component : components) {
                list.add(component);
            }
        }
    }

    /**
     * Uninstalls pkg for all users; the handler then gets a Message whose obj is token and whose
     * what is the package manager's return code.
     */
    public static void deletePackage(Context context, Handler handler, Object token, String pkg) {
        IPackageDeleteObserverWrapper observer = new IPackageDeleteObserverWrapper();
        observer.setIPackageDeleteObserverWrapperListener(new PackageDeleteForwarder(token, handler));
        observer.deletePackage(context, pkg);
    }

    /**
     * Logs on a worker thread where a screen was opened from: a notification, the widget, the
     * launcher or the calling package.
     */
    public static void sendInfoAsync(Context context, String feature, String source, Intent intent,
                                     String callingPackage) {
        new Thread(new LaunchSourceLogger(callingPackage, context, intent, source, feature)).start();
    }
}
