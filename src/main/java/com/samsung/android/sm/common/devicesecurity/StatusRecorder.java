/*
 * Stores named status strings through a content provider, one row per name, with "name" and
 * "status" columns.
 */
package com.samsung.android.sm.common.devicesecurity;

import android.content.ContentValues;
import android.content.Context;

public class StatusRecorder {
    Context context;

    public StatusRecorder(Context context) {
        this.context = context;
    }

    /**
     * Works as an upsert: the update matches rows by name, and a new row is inserted only when no
     * row changed. An IllegalArgumentException from the resolver is logged, not thrown.
     */
    public void saveStatus(String name, String value) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("status", value);
        try {
            if (this.context.getContentResolver().update(DeviceSecurityUris.serviceUri, values, "name=?", new String[]{name}) <= 0) {
                this.context.getContentResolver().insert(DeviceSecurityUris.serviceUri, values);
            }
        } catch (IllegalArgumentException e) {
            InternalSeatbeltLog.logStackTrace(e);
        }
    }

    /**
     * Sets each of the five status names to "terminated", with one provider write per name.
     */
    public void resetAllStatuses() {
        saveStatus("package", "terminated");
        saveStatus("foreground_scan", "terminated");
        saveStatus("background_update", "terminated");
        saveStatus("background_scan", "terminated");
        saveStatus("app_verification", "terminated");
    }
}
