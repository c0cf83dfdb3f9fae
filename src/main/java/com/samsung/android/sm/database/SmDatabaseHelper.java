/*
 * A process-wide SQLiteOpenHelper that creates every table of the app's single database on first
 * open and answers package lookups against them. The schema exists only in onCreate, so the tables
 * are exactly as written there from the first getReadableDatabase or getWritableDatabase call.
 * getInstance keeps the application context, so no Activity is held.
 */
package com.samsung.android.sm.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The tables behind SmProvider, one database for the whole app.
 */
public class SmDatabaseHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "sm.db";
    /**
     * On open, SQLiteOpenHelper compares this with the version stored in the file and calls
     * onUpgrade when it is higher. onCreate runs only for a new file.
     */
    private static final int DATABASE_VERSION = 1;

    private static SmDatabaseHelper instance;

    public static synchronized SmDatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new SmDatabaseHelper(context.getApplicationContext());
        }
        return instance;
    }

    private SmDatabaseHelper(Context context) {
        // A null cursor factory gives the default SQLiteCursor.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLiteOpenHelper runs onCreate inside one transaction, so a failing statement leaves no
        // half-built schema behind.
        db.execSQL("CREATE TABLE excluded_app (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " package_name TEXT NOT NULL, exclude_type INTEGER, exclude_category INTEGER)");
        db.execSQL("CREATE TABLE crash_info (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " package_name TEXT NOT NULL, crash_type INTEGER, crash_time INTEGER,"
                + " crash_stopped INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE crash_info_summary (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " package_name_touched TEXT UNIQUE, user_touched_cnt INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE settings (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " key TEXT UNIQUE NOT NULL, value TEXT)");
        db.execSQL("CREATE TABLE notification_summary (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " package_name TEXT)");
        // package_name is UNIQUE here, so a second insert for the same app fails instead of adding
        // a row. isSMFreezed and notifiedCount start at 0, the values AppLockingQuery's selections
        // test.
        db.execSQL("CREATE TABLE AppFreezer (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " package_name TEXT UNIQUE NOT NULL, isSMFreezed INTEGER DEFAULT 0,"
                + " isUserForceStopped INTEGER DEFAULT 0, extras TEXT, lastUsedTime INTEGER,"
                + " notifiedCount INTEGER DEFAULT 0, readCount INTEGER DEFAULT 0,"
                + " autoRun INTEGER DEFAULT 1, isAppOptTarget INTEGER DEFAULT 1)");
        db.execSQL("CREATE TABLE AppFreezerWhiteList (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " package_name TEXT UNIQUE NOT NULL)");
        db.execSQL("CREATE TABLE power_consuming_package (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " package_name TEXT UNIQUE NOT NULL, battery REAL, time INTEGER,"
                + " noti_time INTEGER, read INTEGER DEFAULT 0, stopped INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE appstart_history_record (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " package_name TEXT, name TEXT, count INTEGER DEFAULT 1, isblocked TEXT,"
                + " requestTime INTEGER)");
        db.execSQL("CREATE TABLE ultra_data_savings_package (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " start_time INTEGER, end_time INTEGER, bg_data_consumed INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** True if the table holds the package for the given exclude type. */
    public boolean containsPackage(String table, String packageName, int excludeType) {
        // Of these tables only excluded_app has both package_name and exclude_type, and other
        // tables make the query fail. The type is bound as text, and the column's INTEGER affinity
        // converts it back for the comparison.
        Cursor c = getReadableDatabase().query(table, new String[]{"_id"},
                "package_name=? AND exclude_type=?",
                new String[]{packageName, Integer.toString(excludeType)}, null, null, null);
        try {
            return c.getCount() > 0;
        } finally {
            // Closed in finally so the cursor is released even when getCount throws.
            c.close();
        }
    }
}
