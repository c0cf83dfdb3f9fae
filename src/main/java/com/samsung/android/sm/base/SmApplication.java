/*
 * Computes thirty-four feature flags once in onCreate and stores each with System.setProperty,
 * which keeps them as Java properties of this process; other code reads them back through
 * isPropertyEnabled. Each flag comes from a private helper that reads one source: CscFeature
 * strings (mostly a substring search in a sub-feature list), floating features, Android system
 * properties such as the sales code, the current user id, or the build type. Several helpers
 * invert or combine others. The China policy check alone drives six flags.
 */
package com.samsung.android.sm.base;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.SystemClock;
import android.os.SystemProperties;
import android.os.UserHandle;
import android.text.TextUtils;
import android.util.secutil.Log;

import com.samsung.android.app.floatingfeature.SFloatingFeature;
import com.sec.android.app.CscFeature;

/**
 * Publishes the device's feature flags as "1"/"0" system properties when the application is created.
 */
public class SmApplication extends Application {
    private static final String TAG = SmApplication.class.getSimpleName();

    @Override
    public void onCreate() {
        super.onCreate();
        // Application.onCreate runs before the app's activities, services and receivers are
        // created, so their isPropertyEnabled reads see the values set here.
        initSystemProperties();
    }

    private void initSystemProperties() {
        // currentThreadTimeMillis counts this thread's running time, not wall-clock time, so the
        // logged figure leaves out time spent blocked.
        long initStartTime = SystemClock.currentThreadTimeMillis();
        System.setProperty("chn.dualdashboard", isDualDashboard());
        System.setProperty("chn.autorun", isAutorunEnabled());
        System.setProperty("chn.data_use_dlg", isDataUseDialogEnabled());
        System.setProperty("chn.donut.bigfont_scale", isBigFontEnabled());
        System.setProperty("chn.data.traffic_mngr", isTrafficManagerEnabled());
        System.setProperty("chn.security.root_alert", isRootAlertEnabled());
        System.setProperty("chn.ram.normal_system", isBackgroundAppEnabled());
        System.setProperty("chn.security.local_clound_scan", isDeviceSecurityEnabled());
        // This flag and the deep-clean flag below are both set from the same storageclean
        // sub-feature.
        System.setProperty("chn.storage.junkfile_list", isJunkFileListEnabled());
        System.setProperty("chn.storage.deap_clean", isDeepCleanEnabled());

        System.setProperty("chn.private.applock", isAppLockEnabled());
        System.setProperty("chn.simple_status_bar", isSimpleStatusBarSupported());
        System.setProperty("chn.auto_launch", isAutoLaunchEnabled());
        // Written without the chn. prefix that the surrounding flags use, so readers must ask for
        // dark_notification exactly.
        System.setProperty("dark_notification", isDarkNotificationEnabled());


        System.setProperty("chn.remove.dashboard_menu", isDashboardMenuRemoved());
        System.setProperty("battery.powerplanning", isPowerPlanningEnabled());
        System.setProperty("battery.powerplanning.reserve", isPowerReserveEnabled());
        System.setProperty("battery.powerplanning.mileage", isPowerMileageEnabled());
        System.setProperty("battery.powerplanning.zero", isPowerZeroEnabled());
        System.setProperty("security.remove", isSecurityRemoveEnabled());

        System.setProperty("ind.uds", isUdsEnabled());
        System.setProperty("ind.uds3", isUds3Enabled());

        System.setProperty("storage.junk.autoclean", isAutoCleanAllowed());
        System.setProperty("dashboard.rogue.alert", isRogueAlertAllowed());
        System.setProperty("battery.app.powersaving", isPowerSavingEnabled());
        System.setProperty("battery.app.powersavingInChina", isPowerSavingInChinaEnabled());

        System.setProperty("screen.res.tablet", isTabletDevice());
        System.setProperty("screen.hw.dual", isDualDisplaySupported());

        System.setProperty("theme.before.2016a", isBefore2016aTheme());
        System.setProperty("theme.2016b", is2016bTheme());
        System.setProperty("user.owner", isOwnerUser());
        System.setProperty("user.developer", isDeveloperBuild());

        System.setProperty("sm.noti.default.on", isNotiDefaultOn());
        System.setProperty("cstyle", isCStyleEnabled());

        long initEndTime = SystemClock.currentThreadTimeMillis();
        Log.secE(TAG, "Initialization took " + (initEndTime - initStartTime) + "ms");
    }

    public static boolean isPropertyEnabled(String property) {
        // Only the exact string "1" counts as on; an unset property defaults to "0" and reads as
        // off, for example before initSystemProperties has run.
        return "1".equals(System.getProperty(property, "0"));
    }

    private String isBefore2016aTheme() {
        String scafeVer = SystemProperties.get("ro.build.scafe.version");
        // Any other value, including the empty string returned for an unset property, yields "1".
        if ("2016A".equals(scafeVer) || "2016B".equals(scafeVer)) {
            return "0";
        } else {
            return "1";
        }
    }
    private String is2016bTheme() {
        String scafeVer = SystemProperties.get("ro.build.scafe.version");
        if ("2016B".equals(scafeVer)) {
            return "1";
        } else {
            return "0";
        }
    }
    private String isOwnerUser() {
        int userId = UserHandle.myUserId();
        // User id 0 is the primary owner user; secondary users and profiles get "0".
        if (userId == 0) {
            return "1";
        } else {
            return "0";
        }
    }

    private String isDeveloperBuild() {
        if (Build.TYPE.equals("eng") || Build.TYPE.equals("userdebug")) { //Checking eng or userdebug build.
            return "1";
        } else {
            return "0";
        }
    }

    private String isSubFeatureEnabled(String subfeatureName) {
        CscFeature csce = CscFeature.getInstance();
        String subFeatures = csce.getString("CscFeature_SmartManager_ConfigSubFeatures");
        // A plain substring search in the CSC sub-feature list, so a name also matches inside a
        // longer one: a list containing UDS3 makes the UDS flag "1" too.
        if (!TextUtils.isEmpty(subFeatures) && subFeatures.contains(subfeatureName)) {
            return "1";
        } else {
            return "0";
        }
    }

    private String isDualDashboard() {
        CscFeature csce = CscFeature.getInstance();
        String dashboard = csce.getString("CscFeature_SmartManager_ConfigDashboard");
        // Only the exact value dual_dashboard turns the flag on.
        if ("dual_dashboard".equals(dashboard)) {
            return "1";
        } else {
            return "0";
        }
    }

    private String isTrafficManagerEnabled() {
        // Each of these one-line helpers maps a flag to a sub-feature name that is matched as a
        // substring of the CSC list.
        return isSubFeatureEnabled("trafficmanager");
    }


    private String isAppLockEnabled() {
        return isSubFeatureEnabled("applock");
    }

    private String isJunkFileListEnabled() {
        return isSubFeatureEnabled("storageclean");
    }

    private String isDeepCleanEnabled() {
        return isSubFeatureEnabled("storageclean");
    }

    private String isDeviceSecurityEnabled() {
        return isSubFeatureEnabled("devicesecurity");
    }

    private String isBackgroundAppEnabled() {
        return isSubFeatureEnabled("backgroundapp");
    }

    private String isRootAlertEnabled() {
        return isSubFeatureEnabled("rootbadgefeature");
    }

    private String isAutoLaunchEnabled() {
        return isSubFeatureEnabled("autolaunch");
    }

    private String isCStyleEnabled() {
        return isSubFeatureEnabled("cstyle");
    }

    private String isPowerPlanningEnabled() {
        return isYuvaFeatureEnabled("powerplanning");
    }

    private String isPowerReserveEnabled() {
        return isYuvaFeatureEnabled("reserve");
    }

    private String isPowerMileageEnabled() {
        return isYuvaFeatureEnabled("mileage");
    }

    private String isPowerZeroEnabled() {
        return isYuvaFeatureEnabled("zeroforward");
    }

    private String isYuvaFeatureEnabled(String feature) {
        CscFeature csce = CscFeature.getInstance();
        String subFeatures = csce.getString("CscFeature_Common_ConfigYuva");
        // Applies the same substring rule as isSubFeatureEnabled, but to the Yuva feature list.
        if (!TextUtils.isEmpty(subFeatures) && subFeatures.contains(feature)) {
            return "1";
        } else {
            return "0";
        }
    }

    private String isSimpleStatusBarSupported() {
        CscFeature csce = CscFeature.getInstance();
        // Defaults to disabled when the CSC feature is not defined.
        String ret = csce.getEnableStatus("CscFeature_SystemUI_SupportSimpleStatusBar", false) ? "1" : "0";
        return ret;
    }

    private String isSecurityRemoveEnabled() {
        String region = SystemProperties.get("ro.csc.sales_code");
        String ret = "0";
        // Only these four sales codes set the flag; an unset code reads as empty and yields "0".
        if ("XAS".equals(region) || "SPR".equals(region) ||
                "VMU".equals(region) || "BST".equals(region)) {
            ret = "1";
        }
        return ret;
    }

    private String isAutoCleanAllowed() {
        // Inverted: auto clean is allowed unless the CSC sub-feature list contains
        // DISABLEAUTOCLEAN.
        return "0".equals(isSubFeatureEnabled("DISABLEAUTOCLEAN")) ? "1" : "0";
    }

    private String isRogueAlertAllowed() {
        // Inverted the same way: "1" unless DISABLEROGUEPOPUP is listed.
        return "0".equals(isSubFeatureEnabled("DISABLEROGUEPOPUP")) ? "1" : "0";
    }

    private String isTabletDevice() {
        String res = "0";
        String devicetype = SystemProperties.get("ro.build.characteristics");
        // A substring test, so tablet anywhere in the characteristics value counts.
        if (devicetype != null && devicetype.contains("tablet")) {
            res = "1";
        }
        return res;
    }

    private String isDualDisplaySupported() {
        SFloatingFeature sFloatingFeature = SFloatingFeature.getInstance();
        // Reads dual-display support from the floating feature set rather than from CSC.
        String res = sFloatingFeature.getEnableStatus("SEC_FLOATING_FEATURE_COMMON_SUPPORT_DUAL_DISPLAY")
                ? "1" : "0";
        return res;
    }

    private boolean isChinaNalPolicy() {
        CscFeature csce = CscFeature.getInstance();
        String localSecurityPolicy = csce.getString("CscFeature_Common_ConfigLocalSecurityPolicy");
        String region = SystemProperties.get("ro.csc.country_code");
        String salescode = SystemProperties.get("ro.csc.sales_code");
        // True when the local security policy names ChinaNalSecurity, or when the country code is
        // CHINA in any letter case together with sales code PAP.
        return "ChinaNalSecurity".equals(localSecurityPolicy) || ("CHINA".equalsIgnoreCase(region) && "PAP".equals(salescode));
    }

    private String isDataUseDialogEnabled() {
        return isChinaNalPolicy() ? "1" : "0";
    }

    private String isBigFontEnabled() {
        return isChinaNalPolicy() ? "1" : "0";
    }

    private String isAutorunEnabled() {
        // Needs both the owner user and the China policy, so a secondary user gets "0".
        return (UserHandle.myUserId() == 0 && isChinaNalPolicy()) ? "1" : "0";
    }

    private String isPowerSavingEnabled() {
        // Inverted: "0" under the China policy and "1" everywhere else.
        return isChinaNalPolicy() ? "0" : "1";
    }

    private String isPowerSavingInChinaEnabled() {
        boolean priDataGuardVersion = false;
        String provider_mars = "com.samsung.android.sm.provider";
        try {
            PackageInfo local = getApplicationContext().getPackageManager().getPackageInfo(provider_mars, 0);
            // A threshold on the provider package's versionCode. A missing package throws
            // NameNotFoundException, which is ignored and leaves the flag false.
            if(local.versionCode >= 1604200000) {
                priDataGuardVersion = true;
            }
            Log.secI(TAG, "Provider version : "+local.versionCode+", Local policy is available? : " + priDataGuardVersion);
        } catch (PackageManager.NameNotFoundException e) {
        }

        // "0" under the China policy; otherwise "1" only when both the provider version check and
        // the mars_version check pass.
        return isChinaNalPolicy() ? "0" : (priDataGuardVersion && isMarsVersionPossible()) ? "1" : "0";
    }

    private static boolean isMarsVersionPossible(){
        float version  = 0.0f;
        // An unset property defaults to "0.00". For example, "1.2" passes and "0.9" fails; an
        // unparsable value is logged and treated as 0.0, which fails.
        String mars = SystemProperties.get("sys.config.mars_version", "0.00");
        try {
            version = Float.parseFloat(mars);
        }catch(NumberFormatException ee){
            Log.secW(TAG, "isMARsVersionPossible", ee);
        }
        return (version >= 1.0f);
    }

    private String isUdsEnabled() {
        return isSubFeatureEnabled("UDS");
    }

    private String isUds3Enabled() {
        return isSubFeatureEnabled("UDS3");
    }

    private String isNotiDefaultOn() {
        boolean state = "ATT".equals(SystemProperties.get("ro.csc.sales_code")) && "0".equals(isTabletDevice());
        // Collapses to "0" only for sales code ATT on a non-tablet device; ATT on a tablet, or any
        // other code, gives "1".
        return (state ? 0 : 1) == 0 ? "0" : "1";
    }
    private String isDarkNotificationEnabled() {
        SFloatingFeature sFloatingFeature = SFloatingFeature.getInstance();
        String res = sFloatingFeature.getString("SEC_FLOATING_FEATURE_SYSTEMUI_CONFIG_NOTIFICATION_BG_COLOR");
        // Compares against one exact string from the floating feature; any other value, or none,
        // yields "0".
        boolean state = "ff272d30".equals(res);
        return (state ? 1 : 0) == 0 ? "0" : "1";
    }

    private String isDashboardMenuRemoved() {
        // Gives the same result as the China policy check, mapping true to "1" and false to "0".
        boolean state = isChinaNalPolicy();
        return (state ? 1 : 0) == 0 ? "0" : "1";
    }
}
