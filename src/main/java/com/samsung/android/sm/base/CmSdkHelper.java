/*
 * Keeps one process-wide instance that reads consent answers. EULA acceptance comes from
 * SmartManagerUtils, and the cloud-scan permission comes from one row of the preference provider.
 * Acceptance, user acceptance and activation all resolve to the same EULA check.
 */
package com.samsung.android.sm.base;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * The security engine's consent state: the EULA answers that the security screen stores in the
 * device-security preference table.
 */
public class CmSdkHelper {
    private static CmSdkHelper instance;

    private final Context context;

    /**
     * The method is synchronized so two threads cannot each create an instance. It keeps the
     * application context, so an activity passed in is not held by the static field.
     */
    public static synchronized CmSdkHelper getInstance(Context context) {
        if (instance == null) {
            instance = new CmSdkHelper(context.getApplicationContext());
        }
        return instance;
    }

    private CmSdkHelper(Context context) {
        this.context = context;
    }

    /** True once the user accepted the security EULA. */
    public boolean isAccepted() {
        return SmartManagerUtils.getEulaStatus(context);
    }

    public boolean isUserAccepted() {
        return isAccepted();
    }

    /** The engine runs only after the EULA was accepted. */
    public boolean isActivated() {
        return isAccepted();
    }

    /** True once the user allowed network use for cloud scanning. */
    public boolean isCloudScanEnabled() {
        Cursor c = null;
        try {
            // The preference key is appended to the table URI, so the query targets the single row
            // for that key.
            c = context.getContentResolver().query(Uri.withAppendedPath(
                    SmContract.PreferenceColumns.CONTENT_URI, "permission_wifi_usage"),
                    null, null, null, null);
            // A null cursor, an empty result or any value other than "true" (case ignored) gives
            // false.
            return c != null && c.moveToFirst()
                    && Boolean.parseBoolean(c.getString(c.getColumnIndex("value")));
        } catch (Exception e) {
            // Any failure during the query or the read counts as not allowed.
            return false;
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }
}
