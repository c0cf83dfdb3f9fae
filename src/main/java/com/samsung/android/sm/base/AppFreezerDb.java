package com.samsung.android.sm.base;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.secutil.Log;

import java.util.ArrayList;
import java.util.List;

public class AppFreezerDb {
    public static void updateExtras(Context context, String pkg, String extras) {
        updateExtras(context, pkg, extras, false);
    }

    public static void updateExtras(Context context, String pkg, String extras, boolean skipPolicyNoti) {
        ContentResolver resolver = context.getContentResolver();
        ContentValues val = new ContentValues();
        val.put("extras", extras);

        Uri uri = SmContract.AppFreezer.CONTENT_URI;
        if (skipPolicyNoti) {
            uri = uri.buildUpon().appendQueryParameter("ignore_notify", "true").build();
        }

        String where = "package_name=?";
        resolver.update(uri, val, where, new String[]{pkg});
    }

    public static void updateExtrasForPackages(Context context, List<String> pkgs, String extras, boolean skipPolicyNotify) {
        if (pkgs != null && pkgs.size() > 0) {
            ContentResolver resolver = context.getContentResolver();
            ContentValues val = new ContentValues();
            val.put("extras", extras);

            Uri uri = SmContract.AppFreezer.CONTENT_URI;
            if (skipPolicyNotify) {
                uri = uri.buildUpon().appendQueryParameter("ignore_notify", "true").build();
            }

            // One "?" placeholder per package for the IN clause
            StringBuilder where = new StringBuilder("package_name IN (");
            where.append(new String(new char[pkgs.size() - 1]).replace("\u0000", "?,"));
            where.append("?)");
            resolver.update(uri, val, where.toString(), pkgs.toArray(new String[pkgs.size()]));
        }
    }

    public static void updateFreezeState(Context context, String pkg, int state) {
        ContentResolver resolver = context.getContentResolver();
        ContentValues val = new ContentValues();
        val.put("isSMFreezed", state);
        val.put("isUserForceStopped", state);

        Uri uri = SmContract.AppFreezer.CONTENT_URI;
        String where = "package_name=?";
        resolver.update(uri, val, where, new String[]{pkg});
    }

    public static void updateFreezeStates(Context context, List<String> pkgs, int state) {
        if (pkgs != null && pkgs.size() > 0) {
            ContentResolver resolver = context.getContentResolver();
            ContentValues val = new ContentValues();
            val.put("isSMFreezed", state);
            val.put("isUserForceStopped", state);

            Uri uri = SmContract.AppFreezer.CONTENT_URI;

            // One "?" placeholder per package for the IN clause
            StringBuilder where = new StringBuilder("package_name IN (");
            where.append(new String(new char[pkgs.size() - 1]).replace("\u0000", "?,"));
            where.append("?)");
            resolver.update(uri, val, where.toString(), pkgs.toArray(new String[pkgs.size()]));
        }
    }

    public static int getFreezeState(Context context, String pkg) {
        ContentResolver resolver = context.getContentResolver();
        Uri uri = SmContract.AppFreezer.CONTENT_URI;
        String where = "package_name=?";
        Cursor cur = null;

        try {
            cur = resolver.query(uri, null, where, new String[]{pkg}, null);
            if (cur != null && cur.moveToFirst()) {
                return cur.getInt(cur.getColumnIndex("isSMFreezed"));
            }
        } finally {
            if (cur != null) {
                cur.close();
            }
        }

        return 0;
    }

    public static void deleteAppFreezerData(Context context, String pkg) {
        ContentResolver resolver = context.getContentResolver();
        Uri uri = SmContract.AppFreezer.CONTENT_URI;
        String where = "package_name=?";
        Log.secD("SMART-LpnetAppFreezer", "deleteAppFreezerData " + pkg);
        resolver.delete(uri, where, new String[]{pkg});
    }

    public static ArrayList<String> getAfpLog(Context context, int afpType) {
        ArrayList<String> str = new ArrayList<>();
        ContentResolver resolver = context.getContentResolver();
        if (resolver != null) {
            Cursor cur = null;

            try {
                StringBuilder builder = new StringBuilder();
                switch (afpType) {
                    case 1001:
                        builder.append("Weekday AFP:");
                        break;
                    case 1002:
                        builder.append("Weekend AFP:");
                        break;
                    default:
                        builder.append(afpType).append("AFP:");
                }

                str.add(builder.toString());
                Uri uri = ContentUris.withAppendedId(Uri.parse("content://com.samsung.android.sm.lowpowercontext/log/afp/result"), afpType);
                cur = resolver.query(uri, new String[0], "", new String[0], "");
                if (cur != null && cur.moveToFirst()) {
                    int afpStartTime;
                    int afpEndTime;
                    int afpValue;
                    do {
                        int dayTypeColIdx = cur.getColumnIndex("dayType");
                        if (dayTypeColIdx >= 0) {
                            cur.getInt(dayTypeColIdx);
                        }

                        int startTimeColIdx = cur.getColumnIndex("startTime");
                        if (startTimeColIdx >= 0) {
                            afpStartTime = cur.getInt(startTimeColIdx);
                        } else {
                            afpStartTime = -1;
                        }

                        int endTimeColIdx = cur.getColumnIndex("endTime");
                        if (endTimeColIdx >= 0) {
                            afpEndTime = cur.getInt(endTimeColIdx);
                        } else {
                            afpEndTime = -1;
                        }

                        int typeColIdx = cur.getColumnIndex("afpType");
                        if (typeColIdx >= 0) {
                            afpValue = cur.getInt(typeColIdx);
                        } else {
                            afpValue = -1;
                        }

                        int probColIdx = cur.getColumnIndex("prob");
                        if (probColIdx >= 0) {
                            cur.getInt(probColIdx);
                        }

                        if (afpValue == 1) {
                            StringBuilder item = new StringBuilder();
                            item.append("[").append(formatTime(afpStartTime)).append(" ~ ").append(formatTime(afpEndTime)).append("]");
                            str.add(item.toString());
                        }
                    } while (cur.moveToNext());
                } else {
                    str.add(new StringBuilder().append("None").toString());
                }

                str.add("");
            } catch (Exception e) {
                Log.secE("SMART-LpnetAppFreezer", e.toString());
            } finally {
                if (cur != null) {
                    cur.close();
                }

            }
        }

        return str;
    }

    // Formats minutes of the day as HH:mm
    private static String formatTime(long minutes) {
        return minutes < 0L ? "invalid" : String.format("%02d:%02d", minutes / 60L, minutes % 60L);
    }
}
