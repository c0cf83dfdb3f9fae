/*
 * Stateless static helpers. Each call reads the current state afresh, either by building a new
 * DeviceSecurityPreferences or by asking a system service, so nothing is cached between calls.
 */
package com.samsung.android.sm.common.security;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.samsung.android.sm.common.devicesecurity.DisplayFormatUtils;
import com.samsung.android.sm.ui.security.DeviceSecurityPreferences;

import java.io.Closeable;

/**
 * The older security services' helpers, thin over the newer generation's preferences: disabled is
 * the CSC anti-malware switch, activated is the anti-malware function turned on after its EULA.
 */
public class SecurityUtils {
    public static boolean isDebugBuild() {
        // Only builds of type eng count. userdebug and user builds return false.
        return "eng".equals(Build.TYPE);
    }

    public static boolean isDebugEnabled() {
        return isDebugBuild();
    }

    public static boolean isDisabled() {
        // The preferences are built with a null context here, unlike in isActivated.
        return new DeviceSecurityPreferences(null).isAntiMalwareDisabled();
    }

    public static boolean isSecurityDisabled() {
        return isDisabled();
    }

    public static boolean isActivated(Context context) {
        DeviceSecurityPreferences preferences = new DeviceSecurityPreferences(context);
        // Both must hold: an agreed EULA does not count while the function is turned off.
        return preferences.isEulaAgreed() && preferences.isFunctionUsage();
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service or no active network both count as offline.
        NetworkInfo network = connectivity == null ? null : connectivity.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    public static String formatDate(Context context, long time) {
        return DisplayFormatUtils.getDateString(context, time);
    }

    public static String formatTime(Context context, long time) {
        return DisplayFormatUtils.getTimeString(context, time);
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                // Any exception from close is swallowed, so callers can use this in a finally
                // block without replacing an earlier exception.
                closeable.close();
            } catch (Exception e) {
                // nothing to do
            }
        }
    }
}
