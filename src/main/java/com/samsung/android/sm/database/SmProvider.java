/*
 * Serves a SQLite database to other components through content URIs under one authority. Each
 * query, insert, delete and update call maps its URI to an integer code through the shared static
 * matcher. It then picks a table, or builds a grouped subquery, and runs against the database
 * handed out by dbHelper, which onCreate sets. Some writes are filtered first: excluded_app
 * refuses system-category rows and duplicate packages, crash_info skips excluded or preinstalled
 * packages, and AppFreezer rows of excluded packages are tagged. Query cursors watch their URI, so
 * the notifyChange calls made after writes reach them; insert and update skip that call when the
 * "ignore_notify" query parameter is set to a value other than 0 or false.
 */
package com.samsung.android.sm.database;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;
import android.util.secutil.Log;

import java.util.List;

/**
 * The platform calls onCreate before any other method, and every other method reads dbHelper, so
 * none of them may run first.
 */
public class SmProvider extends ContentProvider {
    private static final String TAG = SmProvider.class.getSimpleName();

    /**
     * Match codes: 1x is excluded_app, 10–12 is crash_info, 20 is the crash summary, 5x is
     * AppFreezer, 70 is the freezer whitelist, 9x are the rogue apps views (query only), 100 is the
     * app-start history (query and insert). Codes 51 and 52 are sub-paths of AppFreezer.
     * query(), getType(), insert(), delete() and update() each switch on these codes, so a new
     * path needs a case in each of them.
     */
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        // A "#" segment matches digits only, so "excluded_app/abc" returns NO_MATCH and reaches
        // the default branch of each method, which throws IllegalArgumentException.
        uriMatcher.addURI("com.samsung.android.sm", "excluded_app", 1);
        uriMatcher.addURI("com.samsung.android.sm", "excluded_app" + "/#", 2);
        uriMatcher.addURI("com.samsung.android.sm", "crash_info", 10);
        uriMatcher.addURI("com.samsung.android.sm", "crash_info" + "/#", 11);
        // For "crash_info/7/count/3", segment 1 ("7") is the day window read by
        // buildCrashCountTable, and the last segment ("3") is the minimum crash count that query
        // case 12 adds.
        uriMatcher.addURI("com.samsung.android.sm", "crash_info" + "/#/count/#", 12);
        uriMatcher.addURI("com.samsung.android.sm", "crash_info_summary", 20);
        uriMatcher.addURI("com.samsung.android.sm", "settings", 30);
        uriMatcher.addURI("com.samsung.android.sm", "notification_summary", 40);
        uriMatcher.addURI("com.samsung.android.sm", "AppFreezer", 50);
        // Codes 51, 52 and 53 are handled only in update(); query, getType, insert and delete
        // throw for them.
        uriMatcher.addURI("com.samsung.android.sm", "AppFreezer" + "/notifiedCount", 51);
        uriMatcher.addURI("com.samsung.android.sm", "AppFreezer" + "/readCount", 52);
        uriMatcher.addURI("com.samsung.android.sm", "AppFreezer" + "/updateAppOptTarget", 53);

        uriMatcher.addURI("com.samsung.android.sm", "AppFreezerWhiteList", 70);

        uriMatcher.addURI("com.samsung.android.sm", "power_consuming_package", 60);
        uriMatcher.addURI("com.samsung.android.sm", "ultra_data_savings_package", 80);
        // Codes 90 and 91 reach only query() and getType(); insert, delete and update throw for
        // them.
        uriMatcher.addURI("com.samsung.android.sm", "path_rogue_apps/battery", 90);
        uriMatcher.addURI("com.samsung.android.sm", "path_rogue_apps/crash", 91);
        // Code 100 reaches query, getType and insert, but delete and update throw for it.
        uriMatcher.addURI("com.samsung.android.sm", "appstart_history_record", 100);
    }
    /**
     * Read by insert() and update() through getBooleanQueryParam; delete() and bulkInsert() do not
     * look at it and notify anyway.
     */
    private static final String NOTIY_PARAM_NAME = "ignore_notify";

    /**
     * Set once in onCreate; besides opening the database it answers the containsPackage lookups
     * that filter inserts into excluded_app, AppFreezer and crash_info.
     */
    private SmDatabaseHelper dbHelper;

    @Override
    public boolean onCreate() {
        dbHelper = SmDatabaseHelper.getInstance(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        Log.secD(TAG, "Query uri = " + uri.toString() + " selection = " + selection);
        // Using SQLiteQueryBuilder instead of query() method
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();

        // Each case only chooses the table or subquery and may change sortOrder, selection or
        // selectionArgs; the one query call after the switch runs them all.
        switch (uriMatcher.match(uri)) {
        case 1: {
            queryBuilder.setTables("excluded_app");
            if (TextUtils.isEmpty(sortOrder)) {
                // The default order applies only when the caller passes null or an empty string; a
                // caller's own order is kept.
                sortOrder = "_id" + " ASC";
            }
            break;
        }
        case 2: {
            // The builder ANDs this appended clause with any caller selection, so "excluded_app/5"
            // with "package_name=?" reads rows where _id = 5 and the package matches.
            queryBuilder.setTables("excluded_app");
            // adding the ID to the original query
            queryBuilder.appendWhere("_id" + " = "
                    + uri.getLastPathSegment());
            break;
        }
        case 10: {
            queryBuilder.setTables("crash_info");
            if (TextUtils.isEmpty(sortOrder)) {
                sortOrder = "crash_time" + " ASC";
            }
            break;
        }
        case 11: {
            // For "crash_info/7" this yields one row per package, counting its crashes from the
            // last 7 days, with the summary's touch count joined on.
            buildCrashCountTable(uri, queryBuilder);
            break;
        }
        case 12: {
            buildCrashCountTable(uri, queryBuilder);
            // The condition applies to the outer query over the grouped subquery, so
            // "crash_info/7/count/3" keeps only packages with 3 or more crashes in the 7-day
            // window.
            queryBuilder.appendWhere("crash_count" + ">="
                    + uri.getLastPathSegment());
            break;
        }
        case 20: {
            queryBuilder.setTables("crash_info_summary");
            break;
        }
        case 30: {
            queryBuilder.setTables("settings");
            break;
        }
        case 40: {
            queryBuilder.setTables("notification_summary");
            break;
        }
        case 50: {
            queryBuilder.setTables("AppFreezer");
            if (TextUtils.isEmpty(sortOrder)) {
                // The CASE gives 1 to rows whose lastUsedTime is NULL and 0 to the rest, so those
                // rows sort last. For example, times 200, NULL and 100 come out as 100, 200, NULL.
                sortOrder = " (CASE WHEN " + "lastUsedTime"
                        + " IS NULL THEN 1 ELSE 0 END) ,"
                        + "lastUsedTime" + " ASC";
            }
            break;
        }
        case 60: {
            queryBuilder.setTables("power_consuming_package");
            break;
        }
        case 100: {
            queryBuilder.setTables("appstart_history_record");
            break;
        }

        case 70: {
            queryBuilder.setTables("AppFreezerWhiteList");
            break;
        }

        case 80: {
            queryBuilder.setTables("ultra_data_savings_package");
            break;
        }

        case 90: {
            // Power-consuming packages not yet stopped and not excluded from battery checks.
            queryBuilder.setTables("power_consuming_package");
            // concatenateWhere puts the fixed clause first, so its two placeholders come before
            // the caller's; the arguments below follow the same order.
            selection = DatabaseUtils.concatenateWhere("stopped=? AND package_name NOT IN (SELECT "
                    + "package_name FROM excluded_app WHERE exclude_type=?)", selection);
            // "0" binds stopped and "1" binds exclude_type, and any caller arguments follow them.
            selectionArgs = selectionArgs == null ? new String[] {"0", "1"}
                    : DatabaseUtils.appendSelectionArgs(new String[] {"0", "1"}, selectionArgs);
            break;
        }

        case 91: {
            // Crashed packages not yet stopped, with their crash count.
            queryBuilder.setTables("(SELECT package_name, COUNT(package_name) AS crash_count FROM "
                    + "crash_info WHERE crash_stopped=? GROUP BY package_name)");
            // The subquery's argument comes before any of the caller's.
            selectionArgs = selectionArgs == null ? new String[] {"0"}
                    : DatabaseUtils.appendSelectionArgs(new String[] {"0"}, selectionArgs);
            break;
        }

        default:
            // Also reached by the AppFreezer sub-paths 51 to 53, which this method does not serve.
            throw new IllegalArgumentException("Unknown URI: " + uri);
        }

        // No GROUP BY or HAVING is passed, because the grouping that cases 11, 12 and 91 need is
        // already inside their subqueries.
        Cursor cursor = queryBuilder.query(db, projection, selection, selectionArgs, null, null,
                sortOrder);

        if (cursor != null) {
            // Writes that call notifyChange on this same URI, or on a child URI such as an
            // inserted item's, make observers of this cursor re-query.
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
        }
        return cursor;
    }

    private void buildCrashCountTable(Uri uri, SQLiteQueryBuilder queryBuilder) {
        List<String> list = uri.getPathSegments();
        // The segments are ["crash_info", "7"] for code 11 and ["crash_info", "7", "count", "3"]
        // for code 12, so index 1 holds the day count in both cases.
        String duration = list.get(1);

        String since = getThresholdTime(duration);
        // getThresholdTime returns "0" only when the window reaches back before the epoch; in that
        // case the cutoff becomes the current time.
        if ("0".equals(since)) {
            // Total
            since = String.valueOf(System.currentTimeMillis());
        }

        final StringBuilder sb = new StringBuilder();

        // The whole string becomes the FROM source of the outer query. Its columns are
        // package_name, crash_type, crash_stopped, crash_time, crash_count and user_touched_cnt.
        sb.append(" ( SELECT ");
        // In each group SQLite takes crash_type, crash_stopped and crash_time from one of the
        // package's rows, while crash_count counts every row in that window.
        sb.append("crash_info").append(".")
                .append("package_name").append(" AS ")
                .append("package_name").append(",")
                .append("crash_type").append(",")
                .append("crash_stopped").append(",")
                .append("crash_time").append(",")
                .append(" COUNT(").append("crash_info").append(".")
                .append("package_name").append(") AS ")
                .append("crash_count").append(",")
                .append("( CASE WHEN ")
                .append("user_touched_cnt")
                .append(" IS NULL THEN 0 ELSE ")
                .append("user_touched_cnt")
                .append(" END ) AS ")
                .append("user_touched_cnt")
                .append(" FROM ")
                // From Clause
                .append("crash_info");
        // The outer join keeps packages that have no summary row; their user_touched_cnt is NULL,
        // which the CASE above turns into 0.
        sb.append(" LEFT OUTER JOIN ")
                .append("crash_info_summary")
                .append(" ON (")
                .append("package_name")
                .append("=")
                .append("package_name_touched")
                .append(") ");
        // The cutoff goes into WHERE, so only crashes inside the window are grouped and counted.
        sb.append(" WHERE ").append("crash_info").append(".").append("crash_time").append(" >= ")
                .append(since);
        // Grouping gives one row per package, which is what lets case 12 filter on crash_count.
        sb.append(" GROUP BY ").append("package_name");

        // The closing parenthesis makes the SELECT a subquery that setTables can use as a table.
        sb.append(" ) ");

        queryBuilder.setTables(sb.toString());
    }

    /**
     * Turns a day count into the epoch-millisecond cutoff "now minus that many days", returned as
     * a decimal string that callers write into SQL.
     */
    private String getThresholdTime(String duration) {
        // "7" gives 7 × 86,400,000 = 604,800,000 ms. A digit string too large for a long makes
        // Long.valueOf throw NumberFormatException.
        long threshodTime = Long.valueOf(duration) * 24 * 60 * 60 * 1000L;
        threshodTime = System.currentTimeMillis() - threshodTime;
        Log.secD(TAG, "threshod : " + threshodTime);
        // A window longer than the time since the epoch would give a negative cutoff; it is
        // clamped to 0, and both callers check for "0".
        if (threshodTime < 0) {
            threshodTime = 0;
        }
        return String.valueOf(threshodTime);
    }

    @Override
    public String getType(Uri uri) {
        String type = null;
        // Codes 51 to 53 have no type and throw here like unknown paths do.
        switch (uriMatcher.match(uri)) {
        case 1:
            type = "vnd.android.cursor.dir/excluded_apps";
            break;
        case 2:
            type = "vnd.android.cursor.item/excluded_app";
            break;
        case 10:
            type = "vnd.android.cursor.dir/crash_info";
            break;
        case 11:
        case 12:
            type = "vnd.android.cursor.item/crash_info";
            break;
        case 20:
            type = "vnd.android.cursor.dir/crash_info_summary";
            break;
        case 30:
            type = "vnd.android.cursor.dir/Settings";
            break;
        case 40:
            type = "vnd.android.cursor.dir/notification_summary";
            break;
        case 50:
            type = "vnd.android.cursor.dir/AppFreezer";
            break;
        case 60:
            type = "vnd.android.cursor.dir/power_consuming_package";
            break;
        case 70:
            type = "vnd.android.cursor.dir/AppFreezerWhiteList";
            break;
        case 80:
            type = "vnd.android.cursor.dir/ultra_data_savings_package";
            break;
        case 90:
        case 91:
            type = "vnd.android.cursor.dir/path_rogue_apps";
            break;
        case 100:
            type = "vnd.android.cursor.dir/appstart_history_record";
            break;
        default: {
            throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        }
        return type;
    }

    /**
     * Rejects values that would create or turn an excluded_app row into the system category;
     * delete and update also filter that category through excludeSystemSelection.
     */
    private void checkNotSystemCategory(ContentValues values) {
        // Excluded_app=system is not allowed to insert and update
        Integer excludeCategory = values.getAsInteger("exclude_category");
        // getAsInteger gives null when the key is absent, so only an explicit category of 2 is
        // refused; a String "2" is converted and refused too.
        if (excludeCategory != null && excludeCategory == 2) {
            throw new IllegalArgumentException("Cannot insert to system app table ");
        }
    }

    /**
     * Adds a condition to the selection that leaves out entries of the system app category.
     */
    private String excludeSystemSelection(String selection) {
        // This always returns a non-empty selection. For example, "a=?" becomes
        // "exclude_category!=2 AND (a=?)", and null becomes "exclude_category!=2". As a result,
        // deletes and updates through paths 1 and 2 never touch category-2 rows.
        return selection == null ? String.format("%s!=%d",
                "exclude_category",
                2) : String.format("%s!=%d AND (%s)",
                        "exclude_category",
                        2, selection);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Log.secD(TAG, "Insert uri = " + uri);
        SQLiteDatabase db;
        long id;
        Uri itemUri;
        int uriMatch = uriMatcher.match(uri);
        // getBooleanQueryParam returns true when "ignore_notify" is present and not 0 or false, so
        // notify stays true when the parameter is absent.
        boolean notify = !getBooleanQueryParam(uri, NOTIY_PARAM_NAME, false);
        switch (uriMatch) {
        case 1:
            checkNotSystemCategory(values);
            String packageName = (String) values.get("package_name");
            // exclude_type must be present and stored as an Integer, since the cast to int unboxes
            // the stored object.
            int excludeType = (int) values.get("exclude_type");
            // Block the package if already exists in the table.
            if (dbHelper.containsPackage("excluded_app", packageName, excludeType)) {
                Log.secD(TAG, packageName + " already present for type " + excludeType);
                // A duplicate is reported as a null URI, the same as a failed insert, and sends no
                // change notification.
                id = -1;
            } else {
                db = dbHelper.getWritableDatabase();
                id = db.insert("excluded_app", null, values);
            }
            break;

        case 10:
            id = insertCrashInfo(values);
            break;
        case 20:
            db = dbHelper.getWritableDatabase();
            id = db.insert("crash_info_summary", null, values);
            break;
        case 30:
            db = dbHelper.getWritableDatabase();
            id = db.insert("settings", null, values);
            break;
        case 40:
            db = dbHelper.getWritableDatabase();
            id = db.insert("notification_summary", null, values);
            break;
        case 50:
            id = insertAppFreezer(values);
            break;
        case 60:
            db = dbHelper.getWritableDatabase();
            id = db.insert("power_consuming_package", null, values);
            break;
        case 70:
            db = dbHelper.getWritableDatabase();
            id = db.insert("AppFreezerWhiteList", null, values);
            break;
        case 80:
            db = dbHelper.getWritableDatabase();
            id = db.insert("ultra_data_savings_package", null, values);
            break;
        case 100:
            db = dbHelper.getWritableDatabase();
            id = db.insert("appstart_history_record", null, values);
            break;
        default:
            throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        // SQLiteDatabase.insert returns -1 on failure, and the helpers here also use -1 for
        // inserts they refuse.
        if (id < 0) {
            itemUri = null;
        } else {
            // An id of 42 on "crash_info" returns ".../crash_info/42", and that item URI, not the
            // collection URI, is the one notified.
            itemUri = ContentUris.withAppendedId(uri, id);
            if (notify) {
                getContext().getContentResolver().notifyChange(itemUri, null);
            }
        }
        return itemUri;
    }

    /**
     * Works on a copy of the caller's values, so the "extras" tag added below never changes the
     * caller's object.
     */
    private long insertAppFreezer(ContentValues values) {
        final SQLiteDatabase db = dbHelper.getWritableDatabase();
        final ContentValues dummy = new ContentValues();
        dummy.putAll(values);

        String pkg = dummy.getAsString("package_name");
        // Without given extras, an excluded package is marked with extras "9"
        if (!dummy.containsKey("extras")) {
            // When BaseFeatures reports the exclude check disabled, rows are inserted exactly as
            // given.
            if (!com.samsung.android.sm.base.BaseFeatures.isExcludeCheckDisabled()) {
                // A package counts as excluded when excluded_app holds it with type 4 or type 8,
                // or when ExcludedPackageChecker matches it. The lookups stop at the first match.
                if (dbHelper.containsPackage("excluded_app", pkg, 4)
                        || dbHelper.containsPackage("excluded_app", pkg, 8)
                        || ExcludedPackageChecker.isExcludedPackage(pkg)) {
                    dummy.put("extras", "9");
                }
            }
        }
        return db.insert("AppFreezer", null, dummy);
    }

    /**
     * Returns the new row id, or -1 when the package is filtered out or the insert fails.
     */
    private long insertCrashInfo(ContentValues values) {
        final SQLiteDatabase db = dbHelper.getWritableDatabase();
        long id;
        ContentValues dummy = new ContentValues();
        dummy.putAll(values);

        String pkg = dummy.getAsString("package_name");
        // Except of Crash Report by DB
        boolean isExcludedApp = isExcludedCrashPackage(pkg);
        if (isExcludedApp) {
            id = -1;
        } else {
            // The current time overrides any crash_time the caller supplied, so the day windows in
            // query and delete count from when the row was stored.
            dummy.put("crash_time", System.currentTimeMillis());
            id = db.insert("crash_info", null, dummy);
            // After a successful insert, every crash_info row of that package gets crash_stopped =
            // 0, so rows marked stopped earlier count again in the rogue-apps view of code 91.
            if (id != -1) {
                // The copy is cleared so the update sets only crash_stopped and leaves the other
                // columns alone.
                dummy.clear();
                dummy.put("crash_stopped", 0);
                db.update("crash_info", dummy,
                        "package_name" + "=?",
                        new String[] {
                                pkg
                        });
            }
        }
        return id;
    }

    /**
     * Checks run in order and stop at the first true one; the PackageManager lookup happens only
     * when the name and excluded_app checks all fail.
     */
    private boolean isExcludedCrashPackage(String pkg) {
        return "system".equals(pkg)
                || "com.sec.android.app.launcher".equals(pkg)
                || dbHelper.containsPackage("excluded_app", pkg, 3)
                || !isDownloadedApp(getContext().getPackageManager(), pkg);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        Log.secD(TAG, "delete uri = " + uri);
        SQLiteDatabase db;
        int rows = 0;
        // Unlike insert and update, delete ignores "ignore_notify"; only code 70 skips the
        // notification.
        boolean notifyChange = true;
        int uriMatch = uriMatcher.match(uri);
        switch (uriMatch) {
        case 1:
            // For example, a null selection becomes "exclude_category!=2", so rows of the system
            // category can't be deleted through this path.
            selection = excludeSystemSelection(selection);
            db = dbHelper.getWritableDatabase();
            rows = db.delete("excluded_app", selection, selectionArgs);
            break;

        case 2:
            selection = excludeSystemSelection(selection);
            String id = uri.getLastPathSegment();
            db = dbHelper.getWritableDatabase();

            if (TextUtils.isEmpty(selection)) {
                rows =
                        db.delete("excluded_app", "_id"
                                + "=" + id, null);
            } else {
                // "excluded_app/5" with a null selection deletes where "_id=5 and
                // exclude_category!=2".
                rows =
                        db.delete("excluded_app", "_id"
                                + "=" + id + " and " + selection, selectionArgs);
            }
            break;
        case 10:
            db = dbHelper.getWritableDatabase();
            rows = db.delete("crash_info", selection, selectionArgs);
            break;
        case 11:
            // "crash_info/30" deletes rows older than 30 days that also match the caller's
            // selection.
            rows = deleteOldCrashInfo(uri, selection, selectionArgs, dbHelper.getWritableDatabase());
            break;
        case 20:
            db = dbHelper.getWritableDatabase();
            rows = db.delete("crash_info_summary", selection, selectionArgs);
            break;
        case 30:
            db = dbHelper.getWritableDatabase();
            rows = db.delete("settings", selection, selectionArgs);
            break;
        case 40:
            db = dbHelper.getWritableDatabase();
            rows = db.delete("notification_summary", selection, selectionArgs);
            break;
        case 50:
            db = dbHelper.getWritableDatabase();
            rows = db.delete("AppFreezer", selection, selectionArgs);
            break;
        case 60:
            db = dbHelper.getWritableDatabase();
            rows = db.delete("power_consuming_package", selection, selectionArgs);
            break;
        case 70:
            notifyChange = false;
            db = dbHelper.getWritableDatabase();
            rows = db.delete("AppFreezerWhiteList", selection, selectionArgs);
            break;
        case 80:
            db = dbHelper.getWritableDatabase();
            rows = db.delete("ultra_data_savings_package", selection, selectionArgs);
            break;
        default:
            throw new IllegalArgumentException("Unknown URI: " + uri);
        }

        // Nothing is sent when no row changed, and the -1 from deleteOldCrashInfo also counts as
        // no change.
        if (notifyChange && rows > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }

        return rows;
    }

    /**
     * Deletes crash_info rows older than the day count in the last path segment and returns the
     * count, or -1 when there was nothing to delete.
     */
    private int deleteOldCrashInfo(Uri uri, String selection, String[] selectionArgs,
            SQLiteDatabase db) {
        String duration = uri.getLastPathSegment();
        int rows;
        String threshodTime = getThresholdTime(duration);
        // "0" means the window reaches before the epoch, so no row can be older than the cutoff.
        if ("0".equals(threshodTime)) {
            // Nothing to do in this case.
            rows = -1;
        } else {
            final StringBuilder sb = new StringBuilder();
            // With cutoff T and selection "package_name=?", the WHERE becomes "crash_time < T  AND
            // (package_name=?)"; the parentheses keep an OR in the caller's clause inside the AND.
            sb.append("crash_time").append(" < ")
                    .append(threshodTime).append(" ");
            sb.append(selection == null ? "" : (" AND (" + selection + ")"));

            String selection2 = sb.toString();
            // LIMIT 1 is added through the order argument; one row is enough to learn whether
            // anything matches before running the delete.
            Cursor cursor =
                    db.query("crash_info", new String[] {
                            "_id"
                    },
                            selection2, selectionArgs, null, null,
                            "crash_time" + " ASC LIMIT 1");

            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    rows = db.delete("crash_info", selection2, selectionArgs);
                } else {
                    // When nothing is old enough, -1 is returned instead of 0, and delete() sends
                    // no notification for it.
                    rows = -1;
                }
                cursor.close();
            } else {
                rows = -1;
            }
        }
        return rows;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        Log.secD(TAG, "update uri = " + uri);
        SQLiteDatabase db;
        int rows;
        int uriMatch = uriMatcher.match(uri);
        // The notification below is sent even when no row changed, unlike in delete().
        boolean notify = !getBooleanQueryParam(uri, NOTIY_PARAM_NAME, false);
        switch (uriMatch) {
        case 1:
            checkNotSystemCategory(values);
            selection = excludeSystemSelection(selection);
            db = dbHelper.getWritableDatabase();
            rows = db.update("excluded_app", values, selection, selectionArgs);
            break;
        case 2: {
            checkNotSystemCategory(values);
            // Case 2 filters the same way as case 1, so excluded_app/5 updates where "_id=5 and
            // exclude_category!=2".
            selection = excludeSystemSelection(selection);

            String id = uri.getLastPathSegment();
            db = dbHelper.getWritableDatabase();
            if (TextUtils.isEmpty(selection)) {
                selection = "_id" + "=" + id;
                selectionArgs = null;
                rows = db.update("excluded_app", values, selection, selectionArgs);
            } else {
                // With caller selection "a=?" the result is "_id=5 and exclude_category!=2 AND
                // (a=?)", and the caller's arguments bind to "a=?".
                selection = "_id" + "=" + id + " and " + selection;
                rows = db.update("excluded_app", values, selection, selectionArgs);
            }
            break;
        }
        case 10:
            db = dbHelper.getWritableDatabase();
            rows = db.update("crash_info", values, selection, selectionArgs);
            break;
        case 20:
            db = dbHelper.getWritableDatabase();
            rows =
                    db.update("crash_info_summary", values, selection,
                            selectionArgs);
            break;
        case 30:
            db = dbHelper.getWritableDatabase();
            rows = db.update("settings", values, selection, selectionArgs);
            break;
        case 40:
            db = dbHelper.getWritableDatabase();
            rows =
                    db.update("notification_summary", values, selection,
                            selectionArgs);
            break;
        case 50:
            if (values != null) {
                String extra = values.getAsString("extras");
                if (!TextUtils.isEmpty(extra)) {
                    // Setting extras to "0" also sets notifiedCount to 0 in the same update, and
                    // the put changes the caller's ContentValues object.
                    if ("0".equals(extra)) {
                        values.put("notifiedCount", 0);
                    }
                }
            }
            db = dbHelper.getWritableDatabase();
            rows = db.update("AppFreezer", values, selection, selectionArgs);
            break;
        case 51:
            db = dbHelper.getWritableDatabase();
            // Here selectionArgs holds AppFreezer _id values and selection is ignored; each id
            // gets its own UPDATE, and ifnull makes a NULL count become 1.
            int length = selectionArgs.length;
            for (int i = 0; i < length; i++) {
                db.execSQL(
                        "UPDATE AppFreezer SET notifiedCount= ifnull(notifiedCount,0)+1 WHERE _id=?",
                        new String[] {
                                selectionArgs[i]
                        });
            }
            // The result is the number of ids passed, whether or not each one matched a row.
            rows = selectionArgs.length;
            break;
        case 52:
            db = dbHelper.getWritableDatabase();
            // Works like code 51 on readCount: one increment per _id, and the count of ids passed
            // is returned.
            for (String id : selectionArgs) {
                db.execSQL(
                        "UPDATE AppFreezer SET readCount= ifnull(readCount,0)+1 WHERE _id=?",
                        new String[] {
                                id
                        });
            }
            rows = selectionArgs.length;
            break;
        case 53: {
            // The region policy (query parameter "policy") picks the apps that app sleep may
            // target: under "china" the apps on the freezer whitelist are spared, under any other
            // policy every app is a target.
            db = dbHelper.getWritableDatabase();
            ContentValues target = new ContentValues();
            target.put("isAppOptTarget", 1);
            // Every row is set to 1 first, and rows holds that count; the rows cleared by the
            // whitelist step below are not subtracted.
            rows = db.update("AppFreezer", target, null, null);
            // This step must run after the reset above, or the reset would mark whitelisted apps
            // as targets again.
            if ("china".equals(uri.getQueryParameter("policy"))) {
                db.execSQL("UPDATE AppFreezer SET isAppOptTarget=0"
                        + " WHERE package_name IN (SELECT package_name FROM AppFreezerWhiteList)");
            }
            break;
        }
        case 60:
            db = dbHelper.getWritableDatabase();
            rows =
                    db.update("power_consuming_package", values, selection,
                            selectionArgs);
            break;
        case 70:
            db = dbHelper.getWritableDatabase();
            rows =
                    db.update("AppFreezerWhiteList", values, selection, selectionArgs);
            break;
        case 80:
            db = dbHelper.getWritableDatabase();
            rows =
                    db.update("ultra_data_savings_package", values, selection,
                            selectionArgs);
            break;
        default:
            throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        if (notify) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return rows;
    }

    /**
     * Inserts a whole batch in one transaction and returns its length; only code 70 gives a table
     * name here.
     */
    @Override
    public int bulkInsert(Uri url, ContentValues[] values) {
        SQLiteDatabase db;
        int uriMatch = uriMatcher.match(url);
        String tableName = null;
        switch (uriMatch) {
        case 70:
            tableName = "AppFreezerWhiteList";
            break;
        default:
            break;
        }
        db = dbHelper.getWritableDatabase();
        // One transaction keeps the batch all-or-nothing: if any row fails, the exception skips
        // setTransactionSuccessful and endTransaction rolls back every row.
        db.beginTransaction();
        try {
            for (ContentValues cv : values) {
                // insertOrThrow already throws on a failed insert, and this check also turns a row
                // id of 0 or below into an SQLException.
                if (db.insertOrThrow(tableName, null, cv) <= 0) {
                    throw new SQLException("Failed to insert row into " + url);
                }
            }
            db.setTransactionSuccessful();
            // One notification covers the whole batch rather than one per row.
            getContext().getContentResolver().notifyChange(url, null);
            return values.length;
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Checks whether ApplicationInfo is available. System apps and updated system apps are not
     * counted as downloaded.
     */
    private boolean isDownloadedApp(PackageManager pm, String packageName) {
        // The default of true holds only when the lookup succeeds and neither system flag is set.
        boolean isDownloaded = true;
        try {
            ApplicationInfo appInfo = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            // A preinstalled app that was updated carries FLAG_UPDATED_SYSTEM_APP, so it is not
            // counted as downloaded either.
            if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0 ||
                    (appInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
                Log.secE(TAG, "system app, skipp Bug record");
                isDownloaded = false;
            }
        } catch (PackageManager.NameNotFoundException e) {
            // A package that isn't installed counts as not downloaded, so insertCrashInfo drops
            // its crash report.
            Log.secE(TAG, "Skip unnamed package", e);
            isDownloaded = false;
        }
        Log.secE(TAG, "App : " + packageName + ", isDownlaoded : " + isDownloaded);
        return isDownloaded;
    }
    /**
     * Returns true if the value of the boolean query parameter {@code name} in
     * {@code uri} is not a string representation of {@code 0} or {@code false}.
     *
     * <p>The default value is returned if there is no such query parameter in
     * the {@code uri}.
     */
    static boolean getBooleanQueryParam(Uri uri, String name, boolean defaultValue) {
        // The raw encoded query, for example "ignore_notify=1&x=2"; with no query the default is
        // returned.
        String flag = uri.getEncodedQuery();
        if (flag != null) {
            // indexOf finds the first place the name appears anywhere in the query text, and the
            // value is read right after it.
            int pos = flag.indexOf(name);
            if (pos != -1) {
                pos += name.length();
                // "ignore_notify=0" and "ignore_notify=FALSE" give false, while "ignore_notify=1"
                // and a bare "ignore_notify" give true.
                return !(matchesQueryValue(flag, pos, "=0", false) ||
                        matchesQueryValue(flag, pos, "=false", true));
            }
        }
        return defaultValue;
    }
    /**
     * Returns true if the {@code query} contains {@code value} as a substring at the index
     * specified by {@code start}, followed by the end of the query or '&'. If {@code ignoreCase}
     * is true, the case-insensitive comparison is performed.
     */
    private static boolean matchesQueryValue(String query, int start, String value,
            boolean ignoreCase) {
        int length = value.length();
        // regionMatches returns false when the region runs past the end, so charAt runs only when
        // at least one more character exists; the value must then be followed by '&'.
        return query.regionMatches(ignoreCase, start, value, 0, length) &&
                (query.length() == start + length || query.charAt(start + length) == '&');
    }

}
