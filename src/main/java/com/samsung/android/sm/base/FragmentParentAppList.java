/*
 * Reads the AFP result rows for one day type from the low-power context provider. Each row becomes
 * one readable line giving its start, end, type and probability.
 */
package com.samsung.android.sm.base;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;

/**
 * The predicted idle ranges (AFP results) of one day type, 1001 or 1002, one text line each.
 */
public class FragmentParentAppList {
    private static final Uri AFP_RESULT_URI = Uri.parse("content://com.samsung.android.sm.lowpowercontext/log/afp/result");

    public static ArrayList<String> getPackageList(Context context, int dayType) {
        ArrayList<String> list = new ArrayList<>();
        try (Cursor cursor = context.getContentResolver().query(
                ContentUris.withAppendedId(AFP_RESULT_URI, dayType), null, null, null, null)) {
            // A null cursor ends the loop at once and leaves the list empty. try-with-resources
            // skips a null resource and closes a non-null one.
            while (cursor != null && cursor.moveToNext()) {
                // A line reads like "1001 : 120-300 type 2 prob 85". getColumnIndexOrThrow throws
                // if any of the four columns is absent.
                list.add(dayType + " : " + cursor.getInt(cursor.getColumnIndexOrThrow("startTime"))
                        + "-" + cursor.getInt(cursor.getColumnIndexOrThrow("endTime"))
                        + " type " + cursor.getInt(cursor.getColumnIndexOrThrow("afpType"))
                        + " prob " + cursor.getInt(cursor.getColumnIndexOrThrow("prob")));
            }
        }
        return list;
    }
}
