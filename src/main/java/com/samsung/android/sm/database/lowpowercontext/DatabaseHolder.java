/*
 * Opens one SQLite file per process through a lazily created singleton and creates all eight
 * tables on first open. Version 1 with an empty onUpgrade means the schema comes only from
 * onCreate. The tables have no keys or indexes, so every inserted row is kept, duplicates
 * included, and every lookup scans.
 */
package com.samsung.android.sm.database.lowpowercontext;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The engine's log store: what loggers insert through LowpowerContextProvider and what the
 * analysis derives from it. Times are milliseconds, AFP and sleep periods minutes of the day.
 */
public class DatabaseHolder extends SQLiteOpenHelper {
    private static DatabaseHolder instance;

    /**
     * Holds the application context, so the helper does not retain whichever activity or service
     * asks first; synchronized so that only one instance is built.
     */
    public static synchronized DatabaseHolder getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseHolder(context.getApplicationContext());
        }
        return instance;
    }

    private DatabaseHolder(Context context) {
        // The name and version are fixed. Raising the version would call the empty onUpgrade and
        // leave the existing tables as they are.
        super(context, "lowpowercontext-system-db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE notification (packageName TEXT, postedDate INTEGER,"
                + " postedCount INTEGER, clearable INTEGER)");
        db.execSQL("CREATE TABLE service_running (packageName TEXT, capturedTime INTEGER,"
                + " uploaded INTEGER, totalPss INTEGER)");
        db.execSQL("CREATE TABLE app_usage (packageName TEXT, startTime INTEGER, endTime INTEGER,"
                + " uploaded INTEGER, locationId TEXT)");
        db.execSQL("CREATE TABLE screen_state (time INTEGER, screenState INTEGER,"
                + " userPresent INTEGER, useKeyGuard INTEGER)");
        db.execSQL("CREATE TABLE usage_stats (type INTEGER, packageName TEXT, date INTEGER,"
                + " appStartDate INTEGER, lastUsedTime INTEGER, runningDays INTEGER, point INTEGER)");
        db.execSQL("CREATE TABLE afp_result (dayType INTEGER, startTime INTEGER, endTime INTEGER,"
                + " afpType INTEGER, prob INTEGER)");
        db.execSQL("CREATE TABLE afp_stats (type INTEGER, dayType INTEGER, size INTEGER,"
                + " analyzedTime INTEGER)");
        db.execSQL("CREATE TABLE sleep_detection (isWeekend INTEGER, startTime INTEGER,"
                + " endTime INTEGER, analyzedTime INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
