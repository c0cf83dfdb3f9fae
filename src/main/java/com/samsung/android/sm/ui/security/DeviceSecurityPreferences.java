/*
 * Reads and writes device-security settings as text key/value rows through a content provider
 * rooted at DeviceSecurityUris.preferenceUri, addressing each key by appending it as a path
 * segment. Typed getters go through getValue and parse the stored text, using a default when no
 * row exists. Setters convert to text and go through setValue. The anti-malware switch comes from
 * a CSC feature flag instead of the provider.
 */
package com.samsung.android.sm.ui.security;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.SystemProperties;

import com.sec.android.app.CscFeature;
import com.samsung.android.sm.common.devicesecurity.DeviceSecurityUris;

public class DeviceSecurityPreferences {
    private static final String countryCode = SystemProperties.get("ro.csc.country_code");
    private static final String salesCode = SystemProperties.get("ro.csc.sales_code");
    private Context context;

    public DeviceSecurityPreferences(Context context) {
        this.context = context;
    }

    public boolean isAntiMalwareDisabled() {
        return CscFeature.getInstance().getEnableStatus("CscFeature_SmartManager_DisableAntiMalware", false);
    }

    public boolean isFunctionUsage() {
        return getBoolean("permission_function_usage", false);
    }

    public void setFunctionUsage(boolean functionUsage) {
        setValue("permission_function_usage", Boolean.toString(functionUsage));
    }

    public boolean isEulaAgreed() {
        // Queries the key's URI directly instead of calling getValue, so nothing is logged. A null
        // cursor or no row yields false, and the comparison ignores case, so "TRUE" also counts as
        // agreed.
        Cursor preferences = this.context.getContentResolver().query(Uri.withAppendedPath(DeviceSecurityUris.preferenceUri, "permission_function_agree_or_disagree"), null, null, null, null);
        boolean agreed = false;
        if (preferences == null) {
            return false;
        }
        if (preferences.moveToNext()) {
            agreed = "true".equalsIgnoreCase(preferences.getString(preferences.getColumnIndex("value")));
        }
        preferences.close();
        return agreed;
    }

    public void setEulaAgreed(boolean agreed) {
        setValue("permission_function_agree_or_disagree", Boolean.toString(agreed));
    }

    public long getLastScannedTime() {
        return getLong("last_scanned_time", 0);
    }

    public void setLastScannedTime(long time) {
        setValue("last_scanned_time", Long.toString(time));
    }

    public long getInitializationCompletedTime() {
        return getLong("initialization_completed_time", 0);
    }

    public String getLocalDatabaseVersion() {
        return getValue("local_database_version");
    }

    public boolean isWlanAccepted() {
        return getBoolean("permission_wifi_usage", false);
    }

    /**
     * A missing row returns defaultValue, and stored text that is not a decimal long makes
     * Long.parseLong throw NumberFormatException. Example: stored "1500" gives 1500, and no row
     * gives 0 for the callers here.
     */
    private long getLong(String key, long defaultValue) {
        String value = getValue(key);
        if (value != null) {
            return Long.parseLong(value);
        }
        return defaultValue;
    }

    /**
     * Only a missing row uses defaultValue. Any stored text other than "true" in some letter case,
     * such as "yes", parses to false.
     */
    private boolean getBoolean(String key, boolean defaultValue) {
        String value = getValue(key);
        if (value != null) {
            return Boolean.parseBoolean(value);
        }
        return defaultValue;
    }

    /**
     * Reads only the first row's "value" column, then closes the cursor. A null cursor or an empty
     * result leaves null, which the typed getters treat as missing.
     */
    private String getValue(String key) {
        String value = null;
        Cursor cursor = this.context.getContentResolver().query(Uri.parse(DeviceSecurityUris.preferenceUri.toString() + "/" + key), null, null, null, null);
        if (cursor != null) {
            if (cursor.moveToNext()) {
                value = cursor.getString(cursor.getColumnIndex("value"));
            }
            cursor.close();
        }
        SeatbeltLog.logDebug("DeviceSecurityPreferences.getValue: key = " + key + ". value = " + value);
        return value;
    }

    /**
     * Updates the key's own URI first, so an existing row is overwritten. Only when the update
     * affects no rows is a new row inserted at the base URI, carrying both key and value columns.
     */
    private boolean setValue(String key, String value) {
        ContentValues values = new ContentValues();
        values.put("key", key);
        values.put("value", value);
        if (this.context.getContentResolver().update(Uri.parse(DeviceSecurityUris.preferenceUri.toString() + "/" + key), values, null, null) <= 0) {
            values.put("key", key);
            this.context.getContentResolver().insert(DeviceSecurityUris.preferenceUri, values);
        }
        SeatbeltLog.logDebug("DeviceSecurityPreferences.setValue: key = " + key + ". value = " + value);
        return true;
    }
}
