/*
 * Controls the device security scan service through a content provider: a query reads its status,
 * an update asks it to start and a delete asks it to cancel. Each call targets the service URI
 * with a path suffix chosen from the scan type at construction.
 */
package com.samsung.android.sm.ui.security;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.samsung.android.sm.common.devicesecurity.DeviceSecurityUris;

public class ScanServiceAccess {

    /**
     * The enum's only value; the constructor maps it to the foreground_scan path.
     */
    public static enum ScanType {
        FOREGROUND_SCAN_SERVICE;

    }


    private Context context;
    private String  path;
    private ScanType type;

    public ScanServiceAccess(Context context, ScanType type) {
        this.context = context;
        this.type = type;

        // For any type other than this one, the path would stay null.
        if(this.type == ScanType.FOREGROUND_SCAN_SERVICE)
            this.path = "foreground_scan";
    }

    /**
     * Returns the status column of the first row, or null when the query gives no cursor or no
     * rows; the cursor is closed in both cases.
     */
    public String getScanServiceStatus2() {
        SeatbeltLog.logDebug("ScanServiceAccess->getScanServiceStatus()");
        Object object = null;
        Cursor cursor = context.getContentResolver().query(Uri.withAppendedPath(DeviceSecurityUris.serviceUri, path), null, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst())
                object = cursor.getString(cursor.getColumnIndex("status"));
            cursor.close();
        }
        return ((String) (object));
    }

    /**
     * Returns 0 when the provider reports at least one updated row, otherwise -1; the empty
     * ContentValues carry no data.
     */
    public int startService2() {
        SeatbeltLog.logDebug("ScanServiceAccess->startService()");
        int i;
        if (context.getContentResolver().update(Uri.withAppendedPath(DeviceSecurityUris.serviceUri, path), new ContentValues(), null, null) > 0) {
            SeatbeltLog.logDebug("SecurityCheckFragment->scanStartRequest() is succeeded");
            i = 0;
        } else {
            i = -1;
            SeatbeltLog.logDebug("SecurityCheckFragment->scanStartRequest() is failed");
        }
        return i;
    }

    /**
     * Returns 0 when the provider reports at least one deleted row, otherwise -1.
     */
    public int cancelService2() {
        SeatbeltLog.logDebug("ScanServiceAccess->cancelService()");
        int i;
        if (context.getContentResolver().delete(Uri.withAppendedPath(DeviceSecurityUris.serviceUri, path), null, null) > 0)
            i = 0;
        else
            i = -1;
        return i;
    }
}
