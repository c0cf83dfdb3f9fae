/*
 * Deletes a package's scan history through the device-security content provider, from a singleton
 * holding the application context.
 */
package com.samsung.android.sm.common.security;

import android.content.Context;
import android.net.Uri;

import com.samsung.android.sm.common.devicesecurity.DeviceSecurityUris;

/**
 * The scan history rows of the device-security provider, as the older security services reach
 * them.
 */
public class ThreatHistory {
    private static ThreatHistory instance;

    private final Context context;

    public static synchronized ThreatHistory getInstance(Context context) {
        if (instance == null) {
            instance = new ThreatHistory(context.getApplicationContext());
        }
        return instance;
    }

    private ThreatHistory(Context context) {
        this.context = context;
    }

    public void removePackage(String packageName) {
        // The package name is appended as the last path segment of the history URI, so the rows
        // are chosen by the path and no selection is passed.
        context.getContentResolver().delete(Uri.withAppendedPath(DeviceSecurityUris.historyUri, packageName), null, null);
    }
}
