/*
 * Groups static helpers for the app manager. One group force-stops packages and records each stop
 * in two content-provider tables; another decides from package-manager and device-policy data
 * whether a package is installed, restrictable or launchable. The stop methods call AppStopHelper
 * first and only then mark rows, setting crash_stopped in CrashInfo and stopped in
 * PowerConsumingPackage, matched on package_name. The checks keep no state and read everything
 * fresh from the Context or PackageManager they are given.
 */
package com.samsung.android.sm.base;

import android.app.admin.DevicePolicyManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.secutil.Log;

import com.samsung.android.sm.base.sysinfo.AppStopHelper;

import java.util.List;

/**
 * Provides app manager related util methods.
 */
public class AppManagerUtils {
    private static final String TAG = "SMART-AppManagerUtils";

    /**
     * A package with no row in either table is still stopped; a zero update count is only logged.
     */
    public static void forceStopPackage(Context context, String pkgName) {
        AppStopHelper.forceStop(context, pkgName);
        ContentResolver cr = context.getContentResolver();
        ContentValues values = new ContentValues();
        values.put("crash_stopped", 1);
        int update = cr.update(SmContract.CrashInfo.CONTENT_URI, values, "package_name=?", new String[]{pkgName});
        if (update <= 0) {

            Log.secD(TAG, "forceStopPackage CrashInfo no " + pkgName);
        } else {
            Log.secD(TAG, "forceStopPackage CrashInfo update done : " + pkgName);
        }
        // Cleared so that the second update sets only stopped, not crash_stopped, on the
        // power-consuming rows.
        values.clear();
        values.put("stopped", 1);
        int updateRow = cr.update(SmContract.PowerConsumingPackage.CONTENT_URI, values,
                "package_name=?", new String[]{pkgName});
        if (updateRow <= 0) {
            Log.secE(TAG, "forceStopPackage powerConsuimng no " + pkgName);
        } else {
            Log.secD(TAG, "forceStopPackage powerConsuimng update done : " + pkgName);
        }
    }

    public static void forceStopPackages(Context context, List<String> pkgNameList) {
        // An empty list is skipped entirely; without this check new char[-1] below would throw.
        if (pkgNameList.size() > 0) {
            for (String pkgName : pkgNameList) {
                AppStopHelper.forceStop(context, pkgName);
            }
            ContentResolver cr = context.getContentResolver();

            ContentValues values = new ContentValues();
            values.put("crash_stopped", 1);
            String[] toArray = pkgNameList.toArray(new String[pkgNameList.size()]);
            // Builds one placeholder per package. The n-1 NUL chars each become "?," and a final
            // "?" closes the list, so three names give "package_name IN (?,?,?)".
            String where = "package_name IN (" + new String(new char[toArray.length - 1]).replace("\0", "?,") + "?)";
            cr.update(SmContract.CrashInfo.CONTENT_URI, values, where, toArray);

            values.clear();
            values.put("stopped", 1);
            where = "package_name IN (" + new String(new char[toArray.length - 1]).replace("\0", "?,") + "?)";
            cr.update(SmContract.PowerConsumingPackage.CONTENT_URI, values, where, toArray);
        }
    }

    /**
     * Checks whether a package may be restricted: it must not be a Samsung package,
     * must have no active device admin and must not be a system app.
     */
    public static boolean isEligibleForRestriction(Context context, String pkgName) {
        DevicePolicyManager devicePolicyManager = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        PackageManager pm = context.getPackageManager();
        boolean isEligible = true;
        if (isSamsungPackage(pkgName)) {
            isEligible = false;
        } else if (devicePolicyManager.packageHasActiveAdmins(pkgName)) {
            isEligible = false;
        } else if (!isNonSystemPackage(pm, pkgName)) {
            isEligible = false;
        }
        return isEligible;
    }

    /**
     * Checks whether the package name starts with a Samsung prefix.
     */
    public static boolean isSamsungPackage(String pkgName) {
        return (!TextUtils.isEmpty(pkgName) && (pkgName.startsWith("com.samsung") || pkgName.startsWith("com.sec")));
    }

    public static boolean isNonSystemPackage(PackageManager pm, String pkgName) {
        try {
            ApplicationInfo ai = pm.getApplicationInfo(pkgName, PackageManager.GET_META_DATA);
            // Both a preinstalled system app and an updated system app count as system, so either
            // flag returns false.
            if ((ai.flags & ApplicationInfo.FLAG_SYSTEM) != 0 || (ai.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
                return false;
            }
        } catch (PackageManager.NameNotFoundException | NullPointerException e) {
            // A missing package is reported as not non-system rather than as an error.
            return false;
        }
        return true;
    }

    // Installed and not in the stopped state.
    public static boolean isInstalled(Context context, String pkgName) {
        ApplicationInfo info = null;
        try {
            info = context.getPackageManager().getApplicationInfo(pkgName, 0);
        } catch (PackageManager.NameNotFoundException | NullPointerException e1) {
            e1.printStackTrace();
        }
        // An app that getApplicationInfo finds but that carries FLAG_STOPPED still returns false.
        return (info != null && (info.flags & ApplicationInfo.FLAG_STOPPED) == 0);
    }

    public static boolean hasLauncherIcon(PackageManager pm, String pkgName) {
        boolean hasLauncher = true;
        // A null launch intent means the package has no launcher activity to open.
        if (pm.getLaunchIntentForPackage(pkgName) == null) {
            hasLauncher = false;
            Log.secI(TAG, pkgName + " has no home icon. Excluded.");
        }
        return hasLauncher;
    }
}
