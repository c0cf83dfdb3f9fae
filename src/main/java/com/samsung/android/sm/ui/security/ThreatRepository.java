/*
 * Reads threat records from the content provider at DeviceSecurityUris.threatUri. countThreats
 * returns the number of rows, getThreatPackages returns the package_name of every row, and
 * findThreat builds a ThreatInfo from the first row under threatUri/<packageName>. Each method
 * closes its cursor and treats a null cursor as no data: 0, an empty list or null.
 */
package com.samsung.android.sm.ui.security;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.samsung.android.sm.common.devicesecurity.DeviceSecurityUris;

import java.util.ArrayList;
import java.util.List;

public class ThreatRepository {

    private Context context;

    public ThreatRepository(Context context) {
        // Keeping the application context means the repository holds no reference to a
        // shorter-lived context passed in.
        this.context = context.getApplicationContext();
    }

    public int countThreats() {
        int count = 0;
        Cursor cursor = this.context.getContentResolver()
                .query(DeviceSecurityUris.threatUri, null, null, null, null);
        if (cursor != null) {
            count = cursor.getCount();
            cursor.close();
        }
        return count;
    }

    /**
     * Reads the row the cursor is on, so the caller must move it to a row first. Every named
     * column must exist, because getColumnIndex returns -1 for a missing one.
     */
    private ThreatInfo readThreat(Cursor cursor) {
        if (cursor == null) {
            return null;
        }

        ThreatInfo info = new ThreatInfo(
                cursor.getString(cursor.getColumnIndex("package_name")));

        info.setDetails(
                cursor.getString(cursor.getColumnIndex("threat_name")),
                cursor.getInt(cursor.getColumnIndex("category")),
                cursor.getInt(cursor.getColumnIndex("risk")),
                cursor.getString(cursor.getColumnIndex("url")),
                cursor.getLong(
                        cursor.getColumnIndex("time")));

        return info;
    }

    public ThreatInfo findThreat(String packageName) {
        ThreatInfo info = null;
        Cursor cursor = this.context.getContentResolver()
                .query(Uri.withAppendedPath(DeviceSecurityUris.threatUri, packageName),
                        null, null, null, null);
        if (cursor != null) {
            // Only the first matching row is read; if there is no row, the result is null.
            if (cursor.moveToNext()) {
                info = readThreat(cursor);
            }
            cursor.close();
        }
        return info;
    }

    public List<String> getThreatPackages() {
        List<String> list = new ArrayList<String>();
        Cursor cursor = this.context.getContentResolver()
                .query(DeviceSecurityUris.threatUri, null, null, null, null);
        if (cursor != null) {
            int idx = cursor.getColumnIndex("package_name");
            while (cursor.moveToNext()) {
                list.add(cursor.getString(idx));
            }
            cursor.close();
        }
        return list;
    }
}
