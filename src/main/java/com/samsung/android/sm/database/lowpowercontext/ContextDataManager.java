/*
 * Writes logger records into DatabaseHolder's log tables in one transaction per batch, reads the
 * derived tables back as record lists, and rebuilds those derived tables from app_usage.
 * setDatabase must be called before any other method, since every call goes through the held
 * DatabaseHolder. analyze scans app_usage once, collecting per-package totals and a 24-hour
 * used-flag array per calendar day, grouped by day type. It then replaces usage_stats, afp_result
 * and sleep_detection in one transaction, and saveAfp turns each day type's arrays into idle
 * periods.
 */
package com.samsung.android.sm.database.lowpowercontext;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Keeps the engine's logs in DatabaseHolder and turns the app usage log into usage stats (type
 * 1101), idle periods (AFP, stats type 2101) per day type (1001 weekday, 1002 weekend) and sleep
 * periods.
 */
public class ContextDataManager {
    private static final String TAG = "ContextDataManager";
    /**
     * 28 days in milliseconds, computed in long arithmetic: 28L makes the product 2,419,200,000,
     * which would overflow an int.
     */
    private static final long LOG_KEEP_MILLIS = 28L * 24 * 60 * 60 * 1000;

    private DatabaseHolder database;

    public void setDatabase(DatabaseHolder database) {
        this.database = database;
    }

    /** Drops log rows older than four weeks. */
    public void start() {
        // Each table is trimmed by its own time column; rows whose time is null do not match the <
        // test and are kept.
        SQLiteDatabase db = database.getWritableDatabase();
        String[] since = {String.valueOf(System.currentTimeMillis() - LOG_KEEP_MILLIS)};
        db.delete("notification", "postedDate<?", since);
        db.delete("service_running", "capturedTime<?", since);
        db.delete("app_usage", "endTime<?", since);
        db.delete("screen_state", "time<?", since);
    }

    /**
     * All rows go in one transaction; if an insert throws, endTransaction runs without the success
     * mark and the whole batch is rolled back.
     */
    private void insertAll(String table, List<ContentValues> rows) {
        SQLiteDatabase db = database.getWritableDatabase();
        db.beginTransaction();
        try {
            for (ContentValues row : rows) {
                db.insert(table, null, row);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Boxes a missing date to null, so ContentValues stores SQL null instead of 0.
     */
    private static Long time(Date date) {
        return date != null ? date.getTime() : null;
    }

    public void saveNotifications(List<NotificationRecord> records) {
        List<ContentValues> rows = new ArrayList<>();
        for (NotificationRecord r : records) {
            ContentValues v = new ContentValues();
            v.put("packageName", r.packageName);
            v.put("postedDate", time(r.postedDate));
            v.put("postedCount", r.postedCount);
            v.put("clearable", r.clearable);
            rows.add(v);
        }
        insertAll("notification", rows);
    }

    public void saveProcessMemory(List<ProcessMemoryRecord> records) {
        List<ContentValues> rows = new ArrayList<>();
        for (ProcessMemoryRecord r : records) {
            ContentValues v = new ContentValues();
            v.put("packageName", r.packageName);
            v.put("capturedTime", time(r.capturedTime));
            v.put("uploaded", r.uploaded);
            v.put("totalPss", r.totalPss);
            rows.add(v);
        }
        insertAll("service_running", rows);
    }

    public void saveAppUsage(List<AppUsageRecord> records) {
        List<ContentValues> rows = new ArrayList<>();
        for (AppUsageRecord r : records) {
            ContentValues v = new ContentValues();
            v.put("packageName", r.packageName);
            v.put("startTime", time(r.startTime));
            v.put("endTime", time(r.endTime));
            v.put("uploaded", r.uploaded);
            v.put("locationId", r.locationId);
            rows.add(v);
        }
        insertAll("app_usage", rows);
    }

    /**
     * The boolean fields are put as booleans, which ContentValues writes to SQLite as 1 and 0.
     */
    public void saveScreenStates(List<ScreenStateRecord> records) {
        List<ContentValues> rows = new ArrayList<>();
        for (ScreenStateRecord r : records) {
            ContentValues v = new ContentValues();
            v.put("time", time(r.time));
            v.put("screenState", r.screenState);
            v.put("userPresent", r.userPresent);
            v.put("useKeyGuard", r.useKeyGuard);
            rows.add(v);
        }
        insertAll("screen_state", rows);
    }

    /** The newest capture time of the running-service log, or null if it is empty. */
    public Long getLastServiceRunningTime() {
        Cursor c = database.getReadableDatabase().rawQuery(
                "SELECT MAX(capturedTime) FROM service_running", null);
        try {
            // MAX over an empty table still yields one row holding null, so isNull, not
            // moveToFirst, detects the empty log.
            return c.moveToFirst() && !c.isNull(0) ? c.getLong(0) : null;
        } finally {
            c.close();
        }
    }

    /**
     * Rows come highest point first. Only the package, the three dates, running days and point are
     * filled, matching what analyze stores.
     */
    public List<UsageStatsRecord> getUsageStats(int type) {
        List<UsageStatsRecord> list = new ArrayList<>();
        Cursor c = database.getReadableDatabase().query("usage_stats", new String[]{"packageName",
                "date", "appStartDate", "lastUsedTime", "runningDays", "point"}, "type=?",
                new String[]{String.valueOf(type)}, null, null, "point DESC");
        while (c.moveToNext()) {
            UsageStatsRecord r = new UsageStatsRecord();
            r.appUsage.setPackageName(c.getString(0));
            r.date = new Date(c.getLong(1));
            r.appStartDate = new Date(c.getLong(2));
            r.lastUsedTime = new Date(c.getLong(3));
            r.runningDays = c.getInt(4);
            r.point = c.getInt(5);
            list.add(r);
        }
        c.close();
        return list;
    }

    public List<AfpResultRecord> getAfpResults(int dayType) {
        List<AfpResultRecord> list = new ArrayList<>();
        Cursor c = database.getReadableDatabase().query("afp_result", new String[]{"dayType",
                "startTime", "endTime", "afpType", "prob"}, "dayType=?",
                new String[]{String.valueOf(dayType)}, null, null, "startTime");
        while (c.moveToNext()) {
            AfpResultRecord r = new AfpResultRecord();
            r.dayType = c.getInt(0);
            r.startTime = c.getInt(1);
            r.endTime = c.getInt(2);
            r.afpType = c.getInt(3);
            r.prob = c.getInt(4);
            list.add(r);
        }
        c.close();
        return list;
    }

    /** The newest stats first; a negative limit returns all of them. */
    public List<AfpStatsRecord> getAfpStats(int type, int dayType, int limit) {
        List<AfpStatsRecord> list = new ArrayList<>();
        // A null limit clause means no LIMIT. Only the size column is read, so the other fields of
        // each record stay at their defaults.
        Cursor c = database.getReadableDatabase().query("afp_stats", new String[]{"size"},
                "type=? AND dayType=?", new String[]{String.valueOf(type), String.valueOf(dayType)},
                null, null, "analyzedTime DESC", limit < 0 ? null : String.valueOf(limit));
        while (c.moveToNext()) {
            AfpStatsRecord r = new AfpStatsRecord();
            r.size = c.getInt(0);
            list.add(r);
        }
        c.close();
        return list;
    }

    /**
     * The flag is stored as 1 or 0 in isWeekend; it is copied into each record rather than read
     * back from the row.
     */
    public List<SleepDetectionRecord> getSleepDetections(boolean weekend) {
        List<SleepDetectionRecord> list = new ArrayList<>();
        Cursor c = database.getReadableDatabase().query("sleep_detection", new String[]{
                "startTime", "endTime", "analyzedTime"}, "isWeekend=?",
                new String[]{weekend ? "1" : "0"}, null, null, null);
        while (c.moveToNext()) {
            SleepDetectionRecord r = new SleepDetectionRecord();
            r.weekend = weekend;
            r.startTime = c.getInt(0);
            r.endTime = c.getInt(1);
            r.analyzedTime = new Date(c.getLong(2));
            list.add(r);
        }
        c.close();
        return list;
    }

    /**
     * Replaces the usage stats, AFP results and sleep periods with those of the current app usage
     * log. An hour of a day type is idle on a day when no app was in use in it; a run of hours idle
     * on more than half of the logged days is an AFP period whose prob is the lowest idle share of
     * its hours. Usage stats are kept for the target packages, or for all when none are given.
     */
    public void analyze(Set<String> targetPackages) {
        SQLiteDatabase db = database.getWritableDatabase();
        long now = System.currentTimeMillis();
        // Maps each day type to its day keys, and each day key to 24 used-hour flags. Both day
        // types exist even with no usage, so saveAfp runs for each.
        Map<Integer, Map<Integer, boolean[]>> usedHours = new HashMap<>();
        usedHours.put(1001, new HashMap<Integer, boolean[]>());
        usedHours.put(1002, new HashMap<Integer, boolean[]>());
        Map<String, UsageStatsRecord> stats = new HashMap<>();
        // The distinct day keys per package; their count becomes runningDays.
        Map<String, Set<Integer>> usedDays = new HashMap<>();
        Calendar cal = Calendar.getInstance();

        // Skips rows without a start and rows ending before they start, so every scanned span is
        // non-negative; a null endTime fails the comparison and is skipped too.
        Cursor c = db.query("app_usage", new String[]{"packageName", "startTime", "endTime"},
                "startTime IS NOT NULL AND endTime>=startTime", null, null, null, null);
        while (c.moveToNext()) {
            String pkg = c.getString(0);
            long start = c.getLong(1);
            long end = c.getLong(2);
            UsageStatsRecord r = stats.get(pkg);
            // The first row of a package seeds its record; date is the one analysis time shared by
            // every record of the run.
            if (r == null) {
                r = new UsageStatsRecord();
                r.appUsage.setPackageName(pkg);
                r.date = new Date(now);
                r.appStartDate = new Date(start);
                r.lastUsedTime = new Date(end);
                stats.put(pkg, r);
                usedDays.put(pkg, new HashSet<Integer>());
            }
            if (start < r.appStartDate.getTime()) {
                r.appStartDate = new Date(start);
            }
            if (end > r.lastUsedTime.getTime()) {
                r.lastUsedTime = new Date(end);
            }
            // Counts whole minutes only, truncated per row: a 90-second span adds 1 and a
            // 59-second span adds 0.
            r.point += (int) ((end - start) / 60000);

            // Walks the span hour by hour in local time. A span from 09:40 to 11:05 marks hour 9,
            // then 10:00 marks 10 and 11:00 marks 11, and 12:00 passes the end. Because the test
            // is <=, a span ending exactly on the hour marks that hour too.
            cal.setTimeInMillis(start);
            while (cal.getTimeInMillis() <= end) {
                // The day of year is at most 366, so year*1000 + day is unique for each calendar
                // day across years.
                int day = cal.get(Calendar.YEAR) * 1000 + cal.get(Calendar.DAY_OF_YEAR);
                int dow = cal.get(Calendar.DAY_OF_WEEK);
                int dayType = dow == Calendar.SATURDAY || dow == Calendar.SUNDAY ? 1002 : 1001;
                boolean[] hours = usedHours.get(dayType).get(day);
                if (hours == null) {
                    hours = new boolean[24];
                    usedHours.get(dayType).put(day, hours);
                }
                hours[cal.get(Calendar.HOUR_OF_DAY)] = true;
                usedDays.get(pkg).add(day);
                // Zeroing minute, second and millisecond before adding an hour aligns every later
                // step to the hour, so no hour the span touches is skipped, however the span
                // starts.
                cal.set(Calendar.MINUTE, 0);
                cal.set(Calendar.SECOND, 0);
                cal.set(Calendar.MILLISECOND, 0);
                cal.add(Calendar.HOUR_OF_DAY, 1);
            }
        }
        c.close();

        db.beginTransaction();
        try {
            // Only type 1101 rows are replaced; usage_stats rows of other types stay.
            db.delete("usage_stats", "type=?", new String[]{"1101"});
            for (UsageStatsRecord r : stats.values()) {
                String pkg = r.appUsage.getPackageName();
                // A null or empty target set keeps every package; otherwise packages outside the
                // set are still counted but not stored.
                if (targetPackages != null && !targetPackages.isEmpty()
                        && !targetPackages.contains(pkg)) {
                    continue;
                }
                ContentValues v = new ContentValues();
                v.put("type", 1101);
                v.put("packageName", pkg);
                v.put("date", now);
                v.put("appStartDate", r.appStartDate.getTime());
                v.put("lastUsedTime", r.lastUsedTime.getTime());
                v.put("runningDays", usedDays.get(pkg).size());
                v.put("point", r.point);
                db.insert("usage_stats", null, v);
            }
            // afp_result and sleep_detection are cleared entirely and rewritten for both day
            // types, while afp_stats gains one new row per day type on each run and is not cleared
            // here.
            db.delete("afp_result", null, null);
            db.delete("sleep_detection", null, null);
            for (Map.Entry<Integer, Map<Integer, boolean[]>> entry : usedHours.entrySet()) {
                saveAfp(db, entry.getKey(), entry.getValue().values(), now);
            }
            // If anything throws before this, endTransaction rolls back the deletions too, leaving
            // the previous analysis in place.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        LowpowerLogger.i(TAG, "analyzed " + stats.size() + " packages");
    }

    /**
     * Counts, for each hour, the days of this type on which that hour was unused, and records the
     * day count in afp_stats. It then writes each maximal run of majority-idle hours as an
     * afp_result row, and the longest run as the sleep period.
     */
    private void saveAfp(SQLiteDatabase db, int dayType, Iterable<boolean[]> days, long now) {
        int[] idleDays = new int[24];
        int size = 0;
        for (boolean[] hours : days) {
            size++;
            for (int h = 0; h < 24; h++) {
                if (!hours[h]) {
                    idleDays[h]++;
                }
            }
        }
        ContentValues stats = new ContentValues();
        stats.put("type", 2101);
        stats.put("dayType", dayType);
        stats.put("size", size);
        stats.put("analyzedTime", now);
        db.insert("afp_stats", null, stats);

        int longestStart = -1;
        int longestEnd = -1;
        for (int h = 0; h < 24 && size > 0; h++) {
            // A strict-majority test in integers. With 5 days an hour needs 3 idle days (6 > 5);
            // with 4 days it also needs 3, since 2*2 = 4 is not more than 4.
            if (idleDays[h] * 2 <= size) {
                continue;
            }
            int start = h;
            int prob = 100;
            // The inner loop consumes the whole run and leaves h on the first non-idle hour, or on
            // 24. The outer h++ then passes that hour, which is not idle anyway.
            while (h < 24 && idleDays[h] * 2 > size) {
                // prob is the smallest idle percentage in the run, floored: 3 idle of 4 days gives
                // 75, and 4 of 7 gives 57.
                prob = Math.min(prob, idleDays[h] * 100 / size);
                h++;
            }
            ContentValues v = new ContentValues();
            v.put("dayType", dayType);
            // Minutes of the day with an exclusive end: a run over hours 1 to 5 stores 60 and 360.
            // A run reaching midnight ends at 1440 and is not joined to the next morning's run.
            v.put("startTime", start * 60);
            v.put("endTime", h * 60);
            v.put("afpType", 1);
            v.put("prob", prob);
            db.insert("afp_result", null, v);
            // Strict > keeps the earliest of equally long runs; the initial -1 to -1 has length 0,
            // so any run replaces it.
            if (h - start > longestEnd - longestStart) {
                longestStart = start;
                longestEnd = h;
            }
        }
        // No sleep row is written when no day was logged (size 0) or when no hour was idle on a
        // majority of days.
        if (longestStart >= 0) {
            ContentValues v = new ContentValues();
            v.put("isWeekend", dayType == 1002 ? 1 : 0);
            v.put("startTime", longestStart * 60);
            v.put("endTime", longestEnd * 60);
            v.put("analyzedTime", now);
            db.insert("sleep_detection", null, v);
        }
    }
}
