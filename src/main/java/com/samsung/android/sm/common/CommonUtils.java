/*
 * Gathers static helpers for the app's screens, receivers and widgets. They cover settings access
 * through SmDbManager, problem-app counts for the launcher badge, package and component control,
 * storage, memory and battery-time figures, and text and layout formatting. None of the methods
 * keeps state; each call reads the system, a content provider or a setting again. The badge path
 * goes from getDashboardBadgeCount, which sums battery, crash and installed-malware counts, to
 * updateDashboardBadge, which writes that sum into the launcher's badge table. Battery estimates
 * share one rule: the minutes stored under a key are scaled by the charge level.
 */
package com.samsung.android.sm.common;

import android.app.NotificationManager;
import android.app.admin.DevicePolicyManager;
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
import com.samsung.android.sm.base.SmContract;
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
        // This cancels only this app's notification with that id and a null tag.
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
        // Two draining apps and one crashing app give 3 before any malware is added.
        int count = SmDbManager.getBatteryPackageCount(context) + SmDbManager.getCrashPackageCount(context);
        if (!SmApplication.isPropertyEnabled("security.remove")) {
            count += getMalwareAppCount(context);
        }
        return count;
    }

    public static int getMalwareAppCount(Context context) {
        int count = 0;
        PackageManager pm = context.getPackageManager();
        // A threat package counts only while the package manager still finds it, so threats
        // uninstalled since detection drop out of the badge.
        for (String pkg : ThreatStateUtil.getPackageNames(context)) {
            try {
                // The returned info is not read; the call only tests that the package is installed
                // and throws otherwise.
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
        // Badge rows are keyed by the launcher activity's class, so an app with no launcher entry
        // has nothing to badge.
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
            // The method tries an update first. Only when no row matches does it add the package
            // and class columns and insert, so repeated calls keep one row per activity.
            if (cr.update(BadgeNotification.Apps.CONTENT_URI, values, "package=? AND class=?", selectionArgs) <= 0) {
                values.put("package", selectionArgs[0]);
                values.put("class", selectionArgs[1]);
                cr.insert(BadgeNotification.Apps.CONTENT_URI, values);
            }
            Log.secD(TAG, "dashboard badge : " + count);
        } catch (Exception e) {
            // Any provider failure arrives here, is logged at warning level and drops this count.
            Log.secW(TAG, "no badge provider", e);
        }
    }

    /** Brings the launcher badge and the widgets up to date after the security state changed. */
    public static void refreshSecurityStatus(Context context) {
        updateDashboardBadge(context);
        // The broadcast carries no data, so receivers must read the new state themselves.
        context.sendBroadcast(new Intent("com.samsung.android.sm.widget.UPDATE"));
    }

    public static void notifyLocationPowerConsuming(Context context) {
        // This refreshes only the badge; unlike refreshSecurityStatus, it sends no widget
        // broadcast.
        updateDashboardBadge(context);
    }

    /**
     * Hands the app-locking switch to the platform's power control, which reads it from the
     * system settings.
     */
    public static void updateAppLockingState(Context context, boolean enabled) {
        // The switch is stored as 1 or 0, and writing system settings needs the WRITE_SETTINGS
        // permission, or putInt throws SecurityException.
        Settings.System.putInt(context.getContentResolver(), "spcm_switch", enabled ? 1 : 0);
    }

    public static boolean isProductShipBuild() {
        // Only the exact string "true" counts, and a missing property falls back to "false".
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
            // MATCH_DISABLED_COMPONENTS includes components that are already disabled, so every
            // declared component of the four kinds is collected.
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
            // The app's own package should always be found; if it is not, nothing is changed.
            return;
        }
        for (ComponentInfo component : components) {
            // Selection goes purely by class-name prefix, so any component placed in that package
            // is disabled as well.
            if (component.name.startsWith("com.samsung.android.sm.ui.security.")) {
                Log.secD(TAG, "disable " + component.name);
                // DONT_KILL_APP keeps the running process alive while its own components are
                // switched off.
                pm.setComponentEnabledSetting(new ComponentName(context, component.name),
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            }
        }
    }

    private static void addComponents(List<ComponentInfo> list, ComponentInfo[] components) {
        // PackageInfo leaves an array null when the package declares no component of that kind,
        // hence the check.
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
        // The listener is set before deletePackage is called, so the result always has somewhere
        // to be forwarded.
        observer.setIPackageDeleteObserverWrapperListener(new PackageDeleteForwarder(token, handler));
        observer.deletePackage(context, pkg);
    }

    // Members the app-locking screen and the problem-app dialogs call.

    /** The same hand-over as updateAppLockingState. */
    public static void sendAppLockingControl(Context context, boolean enabled) {
        updateAppLockingState(context, enabled);
    }

    /** Sets the packages' notified counts back to count, so they may be notified about again. */
    public static void resetImplicitNotifications(Context context, String[] pkgs, int count) {
        ContentValues values = new ContentValues();
        values.put("notifiedCount", count);
        // Each package gets one update, pkgs must not be null, and a package with no AppFreezer
        // row is unaffected.
        for (String pkg : pkgs) {
            context.getContentResolver().update(SmContract.AppFreezer.CONTENT_URI, values,
                    "package_name=?", new String[]{pkg});
        }
    }

    /** A package that is an active device administrator cannot be uninstalled. */
    public static boolean isAdminRemovable(Context context, String pkg) {
        DevicePolicyManager dpm = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        // When the policy service is missing, the package is treated as removable.
        return dpm == null || !dpm.packageHasActiveAdmins(pkg);
    }

    /** Marks the packages' app-locking rows as set by the user. */
    public static void updateUserChangedFlag(Context context, List<String> pkgs) {
        ContentValues values = new ContentValues();
        // Sets isUserForceStopped to 1, matching rows by package_name with one update per package.
        values.put("isUserForceStopped", 1);
        for (String pkg : pkgs) {
            context.getContentResolver().update(SmContract.AppFreezer.CONTENT_URI, values,
                    "package_name=?", new String[]{pkg});
        }
    }

    /**
     * Logs on a worker thread where a screen was opened from: a notification, the widget, the
     * launcher or the calling package.
     */
    public static void sendInfoAsync(Context context, String feature, String source, Intent intent,
                                     String callingPackage) {
        // Each call starts a new thread rather than using a pool, and nothing is returned to the
        // caller.
        new Thread(new LaunchSourceLogger(callingPackage, context, intent, source, feature)).start();
    }

    // Members the dashboard screens call.

    public static void lockCurrentOrientation(android.app.Activity activity) {
        // Fixes the activity to whichever of portrait or landscape the configuration reports now;
        // unlockOrientation undoes this.
        activity.setRequestedOrientation(isPortrait(activity)
                ? android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                : android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    public static void unlockOrientation(android.app.Activity activity) {
        activity.setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    public static boolean isPortrait(Context context) {
        // Square or undefined orientations count as not portrait.
        return context.getResources().getConfiguration().orientation == android.content.res.Configuration.ORIENTATION_PORTRAIT;
    }

    /** A phone is a screen narrower than 600dp. */
    public static boolean isPhoneLayout(Context context) {
        // Because this uses the smallest width, rotating the device never changes the answer: a
        // phone 360dp wide is still a phone in landscape.
        return context.getResources().getConfiguration().smallestScreenWidthDp < 600;
    }

    public static void keepScreenOn(android.app.Activity activity) {
        activity.getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /** A hardware keyboard that is attached and open covers the lower part of the screen. */
    public static boolean isMobileKeyboardConnected(Context context) {
        android.content.res.Configuration config = context.getResources().getConfiguration();
        // Both conditions are needed, so a QWERTY keyboard that is folded away does not count.
        return config.keyboard == android.content.res.Configuration.KEYBOARD_QWERTY
                && config.hardKeyboardHidden == android.content.res.Configuration.HARDKEYBOARDHIDDEN_NO;
    }

    public static boolean isMobileKeyboardCovered(Context context) {
        return isMobileKeyboardConnected(context);
    }

    /** App locking is on while the stored switch is anything but "0". */
    public static boolean isSpcmEnabled(Context context) {
        // This includes the case where nothing is stored, through the "1" default.
        return !"0".equals(SmDbManager.getStringValue(context.getContentResolver(), "spcm_switch", "1"));
    }

    public static boolean isShowButtonBackground(Context context) {
        // Only the value 1 counts, and an unset setting reads as 0.
        return Settings.System.getInt(context.getContentResolver(), "show_button_background", 0) == 1;
    }

    /** Auto restart reboots the device, so only the owner user sees it. */
    public static boolean shouldHideAutoRestart() {
        return !SmApplication.isPropertyEnabled("user.owner");
    }

    public static float getFloatFromResource(Context context, int dimenId) {
        android.util.TypedValue value = new android.util.TypedValue();
        // With resolveRefs true, references are followed to the final value. The resource must
        // hold a float, or getFloat returns a meaningless number.
        context.getResources().getValue(dimenId, value, true);
        return value.getFloat();
    }

    public static long getStorageCapacity(Context context) {
        // Gives the total bytes of the data partition, the same partition that
        // getAvailableDataBytes measures.
        return new android.os.StatFs(android.os.Environment.getDataDirectory().getPath()).getTotalBytes();
    }

    public static long getAvailableDataBytes() {
        return new android.os.StatFs(android.os.Environment.getDataDirectory().getPath()).getAvailableBytes();
    }

    public static String formatStorageSize(Context context, long size) {
        return android.text.format.Formatter.formatFileSize(context, size);
    }

    public static String formatSizeWithTemplate(Context context, long size, int stringResId) {
        // The template needs one slot for the formatted size, so "%s free" gives something like
        // "1.2 GB free".
        return String.format(context.getString(stringResId), formatStorageSize(context, size));
    }

    private static android.app.ActivityManager.MemoryInfo getMemoryInfo(Context context) {
        android.app.ActivityManager.MemoryInfo info = new android.app.ActivityManager.MemoryInfo();
        ((android.app.ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        return info;
    }

    public static float getFreeMemoryPercent(Context context) {
        android.app.ActivityManager.MemoryInfo info = getMemoryInfo(context);
        // For example, 1.5 GB free of 4 GB gives 37.5, and a zero total returns 0 instead of
        // dividing by it.
        return info.totalMem > 0 ? info.availMem * 100.0f / info.totalMem : 0f;
    }

    public static String getFreeMemoryText(Context context) {
        // The dashboard template shows the free bytes here, not the percent.
        return formatSizeWithTemplate(context, getMemoryInfo(context).availMem,
                com.samsung.android.sm.R.string.dashboard_free_percentage);
    }

    // Members the storage screens call.

    public static final android.net.Uri MEDIA_IMAGES_URI = android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    /** The vendor content-metadata provider's images, with their "image_quality"; absent here. */
    public static final android.net.Uri CMH_IMAGES_URI = android.net.Uri.parse("content://com.samsung.cmh/images");

    public static void clearKeepScreenOn(android.app.Activity activity) {
        activity.getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public static long getUsedStorageBytes(Context context) {
        // Capacity and available space are read separately, so the two figures can come from
        // slightly different moments.
        return getStorageCapacity(context) - getAvailableDataBytes();
    }

    /** The template's text with the formatted size in the given colour and text size. */
    public static void setSizeText(Context context, android.widget.TextView view, long size, int stringResId,
                                   int colorResId, int dimenResId) {
        String sizeText = formatStorageSize(context, size);
        String text = String.format(context.getString(stringResId), sizeText);
        android.text.SpannableString span = new android.text.SpannableString(text);
        // Only the first occurrence of the size text is styled. If it is absent (indexOf gives
        // -1), the plain text is set unchanged.
        int start = text.indexOf(sizeText);
        if (start >= 0) {
            int end = start + sizeText.length();
            span.setSpan(new android.text.style.ForegroundColorSpan(context.getResources().getColor(colorResId)),
                    start, end, android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // AbsoluteSizeSpan takes pixels, so the dimension is converted with
            // getDimensionPixelSize.
            span.setSpan(new android.text.style.AbsoluteSizeSpan(context.getResources().getDimensionPixelSize(dimenResId)),
                    start, end, android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        view.setText(span);
    }

    /** "#AARRGGBB", as Color.parseColor reads it. */
    public static String toHexColor(int color) {
        // %08X keeps leading zeros and prints the int's bits unsigned, so opaque red 0xFFFF0000
        // gives "#FFFF0000".
        return String.format("#%08X", color);
    }

    /**
     * Minutes of use left at the given level: the minutes a full battery lasts, stored under key,
     * scaled by the level.
     */
    public static int getBatteryTimeValue(Context context, int level, String key) {
        // Multiplying before dividing keeps integer precision: 600 minutes stored at level 45
        // gives 600*45/100 = 270, and a missing key gives 0.
        return SmDbManager.getIntValue(context.getContentResolver(), key, 0) * level / 100;
    }

    public static String getHourMinuteText(Context context, int hours, int minutes) {
        // The resource must take two integer arguments, hours first, then minutes.
        return context.getString(com.samsung.android.sm.R.string.hour_minute_text, hours, minutes);
    }

    /** The installed packages among the detected threats. */
    public static ArrayList<String> getUnlistedInstalledPackages(Context context) {
        ArrayList<String> packages = new ArrayList<>();
        PackageManager pm = context.getPackageManager();
        for (String pkg : ThreatStateUtil.getPackageNames(context)) {
            try {
                // Uses the same installed test as getMalwareAppCount but returns the names instead
                // of a count.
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
        // Both EULA states map to the same code, and any state not listed falls through to 8194.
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
        // Only the action changes, and the same intent comes back for chaining, with everything
        // else the caller set kept.
        return intent.setAction("android.telecom.action.MANAGE_BLOCKED_NUMBERS");
    }

    // Members the battery, auto restart and manage screens call.

    /** Up navigation on the action bar when mode is 1. */
    public static void setupActionBar(int mode, android.app.Activity activity) {
        android.app.ActionBar actionBar = activity.getActionBar();
        if (actionBar != null) {
            // Any other mode turns up navigation off, and an activity without an action bar is
            // left alone.
            actionBar.setDisplayHomeAsUpEnabled(mode == 1);
            actionBar.setHomeButtonEnabled(mode == 1);
        }
    }

    /** Text scale of the system font_size steps 0 (tiny) to 8 (largest accessibility size). */
    public static float getFontScale(Context context, int fontSize) {
        float[] scales = {0.8f, 0.9f, 1.0f, 1.1f, 1.3f, 1.5f, 1.7f, 1.9f, 2.1f};
        // Steps out of range are clamped, so -1 gives 0.8 and 12 gives 2.1.
        return scales[Math.max(0, Math.min(fontSize, scales.length - 1))];
    }

    /** The list divider indented at its start edge; a negative inset leaves it as it is. */
    public static android.graphics.drawable.Drawable getInsetDrawable(Context context,
            android.graphics.drawable.Drawable drawable, int inset) {
        if (drawable == null || inset < 0) {
            return drawable;
        }
        boolean rtl = context.getResources().getConfiguration().getLayoutDirection() == android.view.View.LAYOUT_DIRECTION_RTL;
        // The inset goes on the left edge in left-to-right layouts and on the right in
        // right-to-left ones; inset 16 in RTL gives insets 0, 0, 16, 0.
        return new android.graphics.drawable.InsetDrawable(drawable, rtl ? 0 : inset, 0, rtl ? inset : 0, 0);
    }

    /** Battery usage alerts are the abnormal app notifications. */
    public static boolean isDrainNotificationEnabled(Context context) {
        return com.samsung.android.sm.base.SmPreferences.getInstance(context).isAbnormalAppNotiEnabled();
    }

    public static void setDrainNotificationEnabled(Context context, boolean enabled) {
        com.samsung.android.sm.base.SmPreferences.getInstance(context).setAbnormalAppNotiEnabled(enabled);
    }

    public static boolean hasVibrator(Context context) {
        android.os.Vibrator vibrator = (android.os.Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // A missing vibrator service counts as no vibrator.
        return vibrator != null && vibrator.hasVibrator();
    }

    public static boolean supportsVibrationIntensity(Context context) {
        android.os.Vibrator vibrator = (android.os.Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // A missing service counts as unsupported, and so does a vibrator that lacks amplitude
        // control.
        return vibrator != null && vibrator.hasAmplitudeControl();
    }

    /** The platform's settings app has its own power saving mode screen. */
    public static boolean hasPowerSavingSettings(Context context) {
        // The answer is true when any activity resolves for this action.
        return new Intent("com.samsung.settings.POWER_SAVING_MODE").resolveActivity(context.getPackageManager()) != null;
    }

    public static boolean isNetworkPowerSavingInstalled(Context context) {
        try {
            // Only tests that the package is installed; the returned info is discarded.
            context.getPackageManager().getPackageInfo("com.sec.NetworkPowerSaving", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isUltraPowerSavingModeAvailable(Context context) {
        // Reads a static field of PowerSavingMode, so the answer is whatever that class set.
        return com.samsung.android.sm.opt.power.PowerSavingMode.supportUltraPowerSavingMode;
    }

    /**
     * Minutes left at the level in a power saving mode; like getBatteryTimeValue, each mode's
     * full-battery minutes are stored under its own key, and 0 means not learned yet.
     */
    public static int getPowerSavingTime(Context context, int level, boolean ultra) {
        // In ultra mode at level 50, with 1200 minutes stored under battery_upsm_time, this gives
        // 600.
        return getBatteryTimeValue(context, level, ultra ? "battery_upsm_time" : "battery_psm_time");
    }

    public static int getNormalBatteryRemainingMinutes(Context context, int mode, int level) {
        // The key is built from the mode number, so mode 3 reads battery_mode3_time.
        return getBatteryTimeValue(context, level, "battery_mode" + mode + "_time");
    }

    public static int getBatteryRemainingMinutesForMode2(Context context, int level) {
        // Always reads the ultra key, battery_upsm_time.
        return getPowerSavingTime(context, level, true);
    }

    /**
     * The time under key as text. With no level known the estimate is unavailable; with no stored
     * time a charger is only reported connected, and the usage time is still being learned.
     */
    public static String getBatteryTimeString(Context context, int level, String key) {
        // Any negative level returns here, before the stored time is read.
        if (level < 0) {
            return context.getString(com.samsung.android.sm.R.string.unavailable_text);
        }
        int minutes = getBatteryTimeValue(context, level, key);
        // Zero comes from a missing key and also from rounding down: 30 stored minutes at level 3
        // give 30*3/100 = 0.
        if (minutes <= 0) {
            return context.getString("battery_charge_time".equals(key)
                    ? com.samsung.android.sm.R.string.charger_connected
                    : com.samsung.android.sm.R.string.battery_estimated_learning);
        }
        // For example, 135 minutes becomes 2 hours and 15 minutes.
        return getHourMinuteText(context, minutes / 60, minutes % 60);
    }

    public static String getVersionName(Context context, String packageName) {
        try {
            // versionName can itself be null when the package declares none, and a missing package
            // gives "".
            return context.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static int getVersionCode(Context context, String packageName) {
        try {
            // A missing package gives 0.
            return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /** The security screens of this version, unless the model is sold without them. */
    public static boolean hasNewSecurity() {
        return !SmApplication.isPropertyEnabled("security.remove");
    }

    /** A general test model runs no auto restart; its sales code is the test code "TEST". */
    public static boolean isGeneralTestModel() {
        // A missing sales code reads as "", which never matches.
        return "TEST".equals(SystemProperties.get("ro.csc.sales_code", ""));
    }

    /** Models sold without the security feature (their sales codes). */
    public static boolean isAntiMalwareDisabledModel() {
        // This reads the same flag that hasNewSecurity negates, so exactly one of the two is true.
        return SmApplication.isPropertyEnabled("security.remove");
    }
    // Home-screen widgets and the edge panel

    public static boolean isScreenInteractive(Context context) {
        // isInteractive is true while the device is awake for the user, even when the keyguard
        // shows.
        return ((android.os.PowerManager) context.getSystemService(Context.POWER_SERVICE)).isInteractive();
    }

    /** The free RAM percent: every caller shows 100 less this value as the RAM in use. */
    public static int getMemoryUsagePercent(Context context) {
        // The cast truncates toward zero, so 37.9 gives 37.
        return (int) getFreeMemoryPercent(context);
    }

    public static String formatFreeMemory(Context context, int stringResId) {
        return formatSizeWithTemplate(context, getMemoryInfo(context).availMem, stringResId);
    }

    public static int getDimenValue(Context context, int dimenId) {
        // getDimension returns pixels as a float, and the cast truncates where
        // getDimensionPixelSize would round.
        return (int) context.getResources().getDimension(dimenId);
    }

    private static int sizeUnitIndex(long size) {
        int unit = 0;
        // The unit steps up while the value is at least 1000, not 1024, and stops at index 4 (TB).
        // So 1000 bytes gives unit 1, shown as 0.98 KB, and 1536 gives 1.50 KB.
        for (double value = size; value >= 1000 && unit < 4; value /= 1024) {
            unit++;
        }
        return unit;
    }

    /** The number of a size in its unit (see getSizeUnit), e.g. "1.50" of 1.5 GB. */
    public static String formatSizeNumber(long size) {
        int unit = sizeUnitIndex(size);
        // Bytes print with no decimals and larger units with two, and the divisor is 1024 raised
        // to the unit index. String.format uses the default locale, so the decimal mark may be a
        // comma.
        return String.format(unit == 0 ? "%.0f" : "%.2f", size / Math.pow(1024, unit));
    }

    public static String getSizeUnit(Context context, long size) {
        // Uses the same index as formatSizeNumber, so the number and its unit always agree.
        return new String[] {"B", "KB", "MB", "GB", "TB"}[sizeUnitIndex(size)];
    }

    /**
     * Applies one of the vendor RemoteViews text effects (addOuterShadowTextEffect,
     * addStrokeTextEffect) by reflection; where the framework lacks it, as here, the text stays plain.
     */
    public static void addVendorTextEffect(android.widget.RemoteViews views, String method, Object... args) {
        for (java.lang.reflect.Method m : android.widget.RemoteViews.class.getMethods()) {
            // Picks the first public method with the matching name and argument count, without
            // checking argument types. A type mismatch throws IllegalArgumentException, which is
            // logged.
            if (m.getName().equals(method) && m.getParameterCount() == args.length) {
                try {
                    m.invoke(views, args);
                } catch (ReflectiveOperationException | IllegalArgumentException e) {
                    Log.secW(TAG, method + " failed: " + e);
                }
                // Returns after the first match whether or not the call worked, so other overloads
                // with the same count are never tried; with no match, nothing happens.
                return;
            }
        }
    }

    // Members the RAM screen calls.

    /** The RAM size the device is sold with: the smallest usual size that holds the kernel's total. */
    public static long getRamTierBytes(Context context) {
        long total = getMemoryInfo(context).totalMem;
        long[] tiersMb = {512, 768, 1024, 1536, 2048, 3072, 4096, 6144, 8192, 12288, 16384};
        for (long tierMb : tiersMb) {
            // Shifting by 20 turns MiB into bytes, and the long keeps 16384 MiB (2^34 bytes) from
            // overflowing. A kernel total of 2.8 GiB gives the 3072 MiB tier.
            if (tierMb << 20 >= total) {
                return tierMb << 20;
            }
        }
        // Totals above 16 GiB go to the next whole GiB, so 20.5 GiB gives 21 GiB.
        return ((total >> 30) + 1) << 30;
    }

    /** How long ago a time was, as a bucket: 2592000 (a month or more), 604800 (a week or more) or 0. */
    public static long getAgeBucketSeconds(long timeMillis) {
        // A time in the future gives a negative age and so falls in bucket 0.
        long ageSeconds = (System.currentTimeMillis() - timeMillis) / 1000;
        if (ageSeconds >= 2592000L) {
            return 2592000L;
        }
        return ageSeconds >= 604800L ? 604800L : 0;
    }

    /**
     * The midnight that ends today, less the given number of days: 0 gives the end of today, 1
     * its start, 7 the start of the day six days ago.
     */
    public static long getStartOfDayMillis(int days) {
        java.util.Calendar day = java.util.Calendar.getInstance();
        day.set(java.util.Calendar.HOUR_OF_DAY, 0);
        day.set(java.util.Calendar.MINUTE, 0);
        day.set(java.util.Calendar.SECOND, 0);
        day.set(java.util.Calendar.MILLISECOND, 0);
        // The time fields are cleared before the day shift. Adding to DAY_OF_MONTH rolls across
        // months and years, and on a day with a clock change two midnights are not 24 hours apart.
        day.add(java.util.Calendar.DAY_OF_MONTH, 1 - days);
        return day.getTimeInMillis();
    }

    public static String formatDayLabel(Context context, long timeMillis) {
        // Shows the date with its weekday in the user's locale, with no time.
        return android.text.format.DateUtils.formatDateTime(context, timeMillis,
                android.text.format.DateUtils.FORMAT_SHOW_DATE | android.text.format.DateUtils.FORMAT_SHOW_WEEKDAY);
    }

    public static String formatHourMinute(long timeMillis) {
        // Uses the short time style of the default locale, such as 3:05 PM, which does not follow
        // the device's 24-hour setting.
        return java.text.DateFormat.getTimeInstance(java.text.DateFormat.SHORT).format(new java.util.Date(timeMillis));
    }

    /** Sets how many app-locking notifications the package has had. */
    public static void resetImplicitNotification(Context context, String packageName, int count) {
        ContentValues values = new ContentValues();
        values.put("notifiedCount", count);
        // This is the single-package form of resetImplicitNotifications, and a package without a
        // row is left unchanged.
        context.getContentResolver().update(com.samsung.android.sm.base.SmContract.AppFreezer.CONTENT_URI,
                values, "package_name=?", new String[] {packageName});
    }
}
