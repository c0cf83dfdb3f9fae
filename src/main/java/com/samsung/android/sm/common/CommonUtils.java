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
import android.os.Handler;
import android.os.SystemProperties;
import android.provider.Settings;
import android.util.secutil.Log;

import com.samsung.android.sm.base.SmApplication;
import com.samsung.android.sm.base.SmDbManager;
import com.samsung.android.sm.common.devicesecurity.ThreatStateUtil;
import com.samsung.android.smcore.IPackageDeleteObserverWrapper;
import com.sec.android.touchwiz.app.BadgeNotification;

import java.util.ArrayList;
import java.util.List;

/**
 * Static helpers shared by the receivers, services and screens.
 */
public class CommonUtils {
    private static final String TAG = "SM-CommonUtils";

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
            if (cr.update(BadgeNotification.Apps.CONTENT_URI, values, "package=? AND class=?", selectionArgs) <= 0) {
                values.put("package", selectionArgs[0]);
                values.put("class", selectionArgs[1]);
                cr.insert(BadgeNotification.Apps.CONTENT_URI, values);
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

    // Members the dashboard screens call.

    public static void lockCurrentOrientation(android.app.Activity activity) {
        activity.setRequestedOrientation(isPortrait(activity)
                ? android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                : android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    public static void unlockOrientation(android.app.Activity activity) {
        activity.setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    public static boolean isPortrait(Context context) {
        return context.getResources().getConfiguration().orientation == android.content.res.Configuration.ORIENTATION_PORTRAIT;
    }

    /** A phone is a screen narrower than 600dp. */
    public static boolean isPhoneLayout(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp < 600;
    }

    public static void keepScreenOn(android.app.Activity activity) {
        activity.getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /** A hardware keyboard that is attached and open covers the lower part of the screen. */
    public static boolean isMobileKeyboardConnected(Context context) {
        android.content.res.Configuration config = context.getResources().getConfiguration();
        return config.keyboard == android.content.res.Configuration.KEYBOARD_QWERTY
                && config.hardKeyboardHidden == android.content.res.Configuration.HARDKEYBOARDHIDDEN_NO;
    }

    public static boolean isMobileKeyboardCovered(Context context) {
        return isMobileKeyboardConnected(context);
    }

    /** App locking is on while the stored switch is anything but "0". */
    public static boolean isSpcmEnabled(Context context) {
        return !"0".equals(SmDbManager.getStringValue(context.getContentResolver(), "spcm_switch", "0"));
    }

    public static boolean isShowButtonBackground(Context context) {
        return Settings.System.getInt(context.getContentResolver(), "show_button_background", 0) == 1;
    }

    /** Auto restart reboots the device, so only the owner user sees it. */
    public static boolean shouldHideAutoRestart() {
        return !SmApplication.isPropertyEnabled("user.owner");
    }

    public static float getFloatFromResource(Context context, int dimenId) {
        android.util.TypedValue value = new android.util.TypedValue();
        context.getResources().getValue(dimenId, value, true);
        return value.getFloat();
    }

    public static long getStorageCapacity(Context context) {
        return new android.os.StatFs(android.os.Environment.getDataDirectory().getPath()).getTotalBytes();
    }

    public static long getAvailableDataBytes() {
        return new android.os.StatFs(android.os.Environment.getDataDirectory().getPath()).getAvailableBytes();
    }

    public static String formatStorageSize(Context context, long size) {
        return android.text.format.Formatter.formatFileSize(context, size);
    }

    public static String formatSizeWithTemplate(Context context, long size, int stringResId) {
        return String.format(context.getString(stringResId), formatStorageSize(context, size));
    }

    private static android.app.ActivityManager.MemoryInfo getMemoryInfo(Context context) {
        android.app.ActivityManager.MemoryInfo info = new android.app.ActivityManager.MemoryInfo();
        ((android.app.ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        return info;
    }

    public static float getFreeMemoryPercent(Context context) {
        android.app.ActivityManager.MemoryInfo info = getMemoryInfo(context);
        return info.totalMem > 0 ? info.availMem * 100.0f / info.totalMem : 0f;
    }

    public static String getFreeMemoryText(Context context) {
        return formatSizeWithTemplate(context, getMemoryInfo(context).availMem,
                com.samsung.android.sm.R.string.dashboard_free_percentage);
    }

    /** "#AARRGGBB", as Color.parseColor reads it. */
    public static String toHexColor(int color) {
        return String.format("#%08X", color);
    }

    /**
     * Minutes of use left at the given level: the minutes a full battery lasts, stored under key,
     * scaled by the level.
     */
    public static int getBatteryTimeValue(Context context, int level, String key) {
        return SmDbManager.getIntValue(context.getContentResolver(), key, 0) * level / 100;
    }

    public static String getHourMinuteText(Context context, int hours, int minutes) {
        return context.getString(com.samsung.android.sm.R.string.hour_minute_text, hours, minutes);
    }

    /** The installed packages among the detected threats. */
    public static ArrayList<String> getUnlistedInstalledPackages(Context context) {
        ArrayList<String> packages = new ArrayList<>();
        PackageManager pm = context.getPackageManager();
        for (String pkg : ThreatStateUtil.getPackageNames(context)) {
            try {
                pm.getPackageInfo(pkg, 0);
                packages.add(pkg);
            } catch (PackageManager.NameNotFoundException e) {
                Log.secD(TAG, pkg + " is no longer installed");
            }
        }
        return packages;
    }

    /**
     * Security status codes: 8192 malware detected, 8193 at risk (no scan for a week), 8195
     * protection disabled, 8196 terms not accepted, 8194 protected.
     */
    public static int getSecurityStatus(Context context) {
        switch (ThreatStateUtil.getSecurityState(context)) {
            case STATE_THREAT_DETECTED:
                return 8192;
            case STATE_AT_RISK:
                return 8193;
            case STATE_DISABLED:
                return 8195;
            case STATE_EULA_UNCONFIRMED:
            case STATE_EULA_INACTIVATED:
                return 8196;
            default:
                return 8194;
        }
    }

    /** Points the intent at the platform's blocked calls and messages screen. */
    public static Intent setFirewallIntent(Intent intent) {
        return intent.setAction("android.telecom.action.MANAGE_BLOCKED_NUMBERS");
    }

    // Home-screen widgets and the edge panel

    public static boolean isScreenInteractive(Context context) {
        return ((android.os.PowerManager) context.getSystemService(Context.POWER_SERVICE)).isInteractive();
    }

    /** The free RAM percent: every caller shows 100 less this value as the RAM in use. */
    public static int getMemoryUsagePercent(Context context) {
        return (int) getFreeMemoryPercent(context);
    }

    public static String formatFreeMemory(Context context, int stringResId) {
        return formatSizeWithTemplate(context, getMemoryInfo(context).availMem, stringResId);
    }

    public static int getDimenValue(Context context, int dimenId) {
        return (int) context.getResources().getDimension(dimenId);
    }

    private static int sizeUnitIndex(long size) {
        int unit = 0;
        for (double value = size; value >= 1000 && unit < 4; value /= 1024) {
            unit++;
        }
        return unit;
    }

    /** The number of a size in its unit (see getSizeUnit), e.g. "1.50" of 1.5 GB. */
    public static String formatSizeNumber(long size) {
        int unit = sizeUnitIndex(size);
        return String.format(unit == 0 ? "%.0f" : "%.2f", size / Math.pow(1024, unit));
    }

    public static String getSizeUnit(Context context, long size) {
        return new String[] {"B", "KB", "MB", "GB", "TB"}[sizeUnitIndex(size)];
    }

    /**
     * Applies one of the vendor RemoteViews text effects (addOuterShadowTextEffect,
     * addStrokeTextEffect) by reflection; where the framework lacks it, as here, the text stays plain.
     */
    public static void addVendorTextEffect(android.widget.RemoteViews views, String method, Object... args) {
        for (java.lang.reflect.Method m : android.widget.RemoteViews.class.getMethods()) {
            if (m.getName().equals(method) && m.getParameterCount() == args.length) {
                try {
                    m.invoke(views, args);
                } catch (ReflectiveOperationException | IllegalArgumentException e) {
                    Log.secW(TAG, method + " failed: " + e);
                }
                return;
            }
        }
    }
}
