/*
 * Counts rows in the blocked_logs table of the provider behind blockedLogsUri for a log type,
 * querying only _id because only the row count is used.
 */
package com.samsung.android.sm.common.vipmode;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.secutil.Log;

public class BlockedLogsUtil {
    private static String[] projection = { "_id" };
    public static final Uri blockedLogsUri = Uri.parse("content://com.sec.android.app.firewall/blocked_logs");

    /**
     * Returns 0 for a null context or for any failure during the query; the cursor is closed in
     * finally whether or not the count succeeded.
     */
    public static int getBlockedLogsCount(Context context, int type)
    {
        int count = 0;
        if (context == null) {
            return count;
        }
        Log.secD("VipModeBlockedLogsUtil", "getBlockedLogsByType() current type is " + type);
        Cursor cursor = null;
        try
        {
            cursor = context.getContentResolver().query(blockedLogsUri, projection, buildSelection(type), null, null);
            if (cursor != null)
            {
                count = cursor.getCount();
                Log.secD("VipModeBlockedLogsUtil", "count = " + count);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }

    /**
     * Types 1 and 2 each select a fixed set of logtype codes together with reject_flag=1; type 2
     * reaches its clauses by falling out of the switch, and any other type yields an empty
     * selection.
     */
    private static String buildSelection(int type)
    {
        StringBuilder builder = new StringBuilder();
        switch (type)
        {
        default:
            return builder.toString();
        case 1:
            builder.append("(logtype in (100,500,800,900,950,1000))");
            builder.append(" AND (reject_flag=1)");
            return builder.toString();
        case 2:
        }
        builder.append("(logtype in (200,250,300,350))");
        builder.append(" AND (reject_flag=1)");
        return builder.toString();
    }
}
