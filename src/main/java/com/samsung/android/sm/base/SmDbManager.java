package com.samsung.android.sm.base;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.secutil.Log;

import java.util.ArrayList;
import java.util.List;

public class SmDbManager {

    public static int deleteExcludedPackage(ContentResolver cr, int type, String pkgName) {
        String whereClause = String.format("%s=? AND %s=?", "package_name", "exclude_type");
        String[] selectionArgs = new String[]{pkgName, Integer.toString(type)};
        return cr.delete(SmContract.ExcludedApp.CONTENT_URI, whereClause, selectionArgs);
    }

    public static int deleteExcludedPackages(ContentResolver cr, int type, List<String> list) {
        if (list == null || list.size() <= 0) {
            return 0;
        }
        String param = "?,";
        // one placeholder per package name, followed by the exclude type
        String whereClause = "package_name IN (" + new String(new char[(list.size() - 1)]).replace("\u0000", param) + "?) AND " + "exclude_type" + "=?";
        String typeStr = Integer.toString(type);
        list.add(typeStr);
        String[] selectionArgs = list.toArray(new String[list.size()]);
        list.remove(typeStr);
        return cr.delete(SmContract.ExcludedApp.CONTENT_URI, whereClause, selectionArgs);
    }

    public static ArrayList<String> getType2ExcludedPackages(ContentResolver cr) {
        return getExcludedPackages(cr, 2);
    }

    public static ArrayList<String> getType3ExcludedPackages(ContentResolver cr) {
        return getExcludedPackages(cr, 3);
    }

    public static ArrayList<String> getExcludedPackages(ContentResolver cr, int type) {
        return queryExcludedPackages(cr, type, 3);
    }

    public static ArrayList<String> queryExcludedPackages(ContentResolver cr, int type, int excludeCategory) {
        ArrayList<String> packages = new ArrayList<>();
        String[] projection = new String[]{"package_name"};
        String selection = null;
        String[] selectionArgs = null;
        // categories 1 and 2 filter by category, any other value matches all categories
        switch (excludeCategory) {
            case 1:
            case 2:
                selection = String.format("%s=? AND %s=?", new Object[]{"exclude_type", "exclude_category"});
                selectionArgs = new String[]{Integer.toString(type), Integer.toString(excludeCategory)};
                break;
            default:
                selection = String.format("%s=?", new Object[]{"exclude_type"});
                selectionArgs = new String[]{Integer.toString(type)};
                break;
        }
        Cursor c = cr.query(SmContract.ExcludedApp.CONTENT_URI, projection, selection, selectionArgs, null);
        if (c != null) {
            while (c.moveToNext()) {
                packages.add(c.getString(0));
            }
            c.close();
        }
        return packages;
    }

    public static void insertExcludedPackage(ContentResolver cr, int type, String pkgName) {
        ContentValues excludedPackage = new ContentValues();
        excludedPackage.put("package_name", pkgName);
        excludedPackage.put("exclude_category", Integer.valueOf(1));
        excludedPackage.put("exclude_type", Integer.valueOf(type));
        cr.insert(SmContract.ExcludedApp.CONTENT_URI, excludedPackage);
    }

    public static ArrayList<String> getType1ExcludedPackages(ContentResolver cr) {
        return getExcludedPackages(cr, 1);
    }

    public static ArrayList<String> getType30ExcludedPackages(ContentResolver cr) {
        return getExcludedPackages(cr, 30);
    }

    public static ArrayList<String> getReadPackages(ContentResolver cr) {
        String[] projection = new String[]{"package_name"};
        String selection = "read= 1";
        ArrayList<String> pkgList = new ArrayList<>();
        Cursor c = cr.query(SmContract.PowerConsumingPackage.CONTENT_URI, projection, selection, null, null);
        if (c != null) {
            while (c.moveToNext()) {
                String str = "package_name";
                pkgList.add(c.getString(c.getColumnIndex(str)));
            }
            c.close();
        }
        return pkgList;
    }

    public static ArrayList<String> getStoppedPackages(ContentResolver cr, int stopped) {
        Cursor c = null;
        String sortOrder = "battery DESC";
        ArrayList<String> pkgList = new ArrayList<>();
        try {
            c = cr.query(SmContract.PowerConsumingPackage.CONTENT_URI, new String[]{"package_name"}, "stopped=?", new String[]{String.valueOf(stopped)}, sortOrder);
            if (c != null) {
                if (c.moveToFirst()) {
                    do {
                        String str = "package_name";
                        pkgList.add(c.getString(c.getColumnIndex(str)));
                    } while (c.moveToNext());
                }
            }
            if (c != null) {
                c.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (c != null) {
                c.close();
            }
        } catch (Throwable th) {
            if (c != null) {
                c.close();
            }
            throw th;
        }
        return pkgList;
    }

    public static int getIntValue(ContentResolver cr, String key, int def) {
        String defValueStr = Integer.toString(def);
        String valueStr = getStringValue(cr, key, defValueStr);
        if (!TextUtils.isEmpty(valueStr)) {
            try {
                return Integer.parseInt(valueStr);
            } catch (NumberFormatException e) {
            }
        }
        return def;
    }

    public static double getDoubleValue(ContentResolver cr, String key, double defVal) {
        String defValStr = Double.toString(defVal);
        String valueStr = getStringValue(cr, key, defValStr);
        if (!TextUtils.isEmpty(valueStr)) {
            try {
                return Double.parseDouble(valueStr);
            } catch (NumberFormatException e) {
            }
        }
        return defVal;
    }

    public static void putStringValue(ContentResolver cr, String settingName, String value) {
        Cursor cursor = null;
        try {
            String[] projection = new String[]{"key", "value"};
            String selections = "key=?";
            String[] selectionArgs = new String[]{settingName};
            String limit = "value LIMIT 1";
            cursor = cr.query(SmContract.SettingsColumns.CONTENT_URI, projection, selections, selectionArgs, limit);
            ContentValues initialValues = new ContentValues();
            initialValues.put("key", settingName);
            initialValues.put("value", value);
            if (cursor == null || !cursor.moveToFirst()) {
                cr.insert(SmContract.SettingsColumns.CONTENT_URI, initialValues);
            } else {
                cr.update(SmContract.SettingsColumns.CONTENT_URI, initialValues, "key=? ", new String[]{settingName});
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public static String getStringValue(ContentResolver cr, String settingName, String defVal) {
        Cursor cursor = null;
        String ret = defVal;
        try {
            String[] projection = new String[]{"key", "value"};
            String selections = "key=?";
            String[] selectionArgs = new String[]{settingName};
            String limit = "value LIMIT 1";
            cursor = cr.query(SmContract.SettingsColumns.CONTENT_URI, projection, selections, selectionArgs, limit);
            if (cursor == null || !cursor.moveToFirst()) {
                return ret;
            }
            ret = cursor.getString(cursor.getColumnIndex("value"));
            return ret;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public static void deleteCrashInfo(Context context, String packageName) {
        ContentResolver cr = context.getContentResolver();
        String selection = "package_name= ?";
        String[] selectionArgs = new String[]{packageName};
        String[] projection = new String[]{"_id"};
        Cursor c = cr.query(SmContract.CrashInfo.CONTENT_URI, projection, selection, selectionArgs, null);
        if (c != null) {
            if (c.moveToFirst()) {
                Log.secD("SMART-SmDBManager", "Delete crashInfo packageName : " + packageName);
                cr.delete(SmContract.CrashInfo.CONTENT_URI, selection, selectionArgs);
            }
            c.close();
        }
        String selectionSummary = "package_name_touched=?";
        c = cr.query(SmContract.CrashInfoSummary.CONTENT_URI, projection, selectionSummary, selectionArgs, null);
        if (c != null) {
            if (c.moveToFirst()) {
                Log.secD("SMART-SmDBManager", "Delete crashInfo packageName : " + packageName);
                cr.delete(SmContract.CrashInfoSummary.CONTENT_URI, selectionSummary, selectionArgs);
            }
            c.close();
        }
    }

    public static int getBatteryPackageCount(Context context) {
        return getBatteryPackages(context).size();
    }

    public static ArrayList<String> getBatteryPackages(Context context) {
        Cursor c = null;
        String sortOrder = "battery DESC";
        ArrayList<String> apps = new ArrayList<>();
        try {
            c = context.getContentResolver().query(SmContract.RogueApps.batteryUri, new String[]{"package_name"}, null, null, sortOrder);
            if (c != null && c.getCount() > 0) {
                while (c.moveToNext()) {
                    String packageName = c.getString(c.getColumnIndex("package_name"));
                    try {
                        context.getPackageManager().getPackageInfo(packageName, 128);
                        apps.add(packageName);
                    } catch (PackageManager.NameNotFoundException e) {
                    }
                }
            }
            if (c != null) {
                c.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (c != null) {
                c.close();
            }
        } catch (Throwable th) {
            if (c != null) {
                c.close();
            }
            throw th;
        }
        return apps;
    }

    public static int getCrashPackageCount(Context context) {
        return getCrashPackages(context).size();
    }

    public static ArrayList<String> getCrashPackages(Context context) {
        Cursor c = null;
        String sortOrder = "crash_count DESC";
        ArrayList<String> apps = new ArrayList<>();
        try {
            c = context.getContentResolver().query(SmContract.RogueApps.crashUri, new String[]{"package_name"}, null, null, sortOrder);
            if (c != null && c.getCount() > 0) {
                while (c.moveToNext()) {
                    String packageName = c.getString(c.getColumnIndex("package_name"));
                    try {
                        context.getPackageManager().getPackageInfo(packageName, 128);
                        apps.add(packageName);
                    } catch (PackageManager.NameNotFoundException e) {
                    }
                }
            }
            if (c != null) {
                c.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (c != null) {
                c.close();
            }
        } catch (Throwable th) {
            if (c != null) {
                c.close();
            }
            throw th;
        }
        return apps;
    }
}
